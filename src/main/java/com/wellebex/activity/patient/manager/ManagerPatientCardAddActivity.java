/*
 * Binds a hospital card number to the patient passed in by the previous screen. renderContentView
 * rebuilds patientData from the incoming JSON and fetches the available card types into cardList
 * and the spinner. clickRightButton posts the entered number with the spinner-selected type. If
 * that type needs account verification, the reply is forwarded to
 * ManagerPatientCardAuthenticateActivity; otherwise a success message closes the screen. Both
 * methods share cardList and patientData, so a submit only goes out after the card-type request
 * has filled cardList.
 */
package com.wellebex.activity.patient.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.dialog.AuthenticateFailDialog;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.CardTypeData;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:管理就诊人——添加新卡
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_manager_patient_card_add)
public class ManagerPatientCardAddActivity extends HsBaseActivity {
    @InjectAll
    Views vs;

    class Views {
        private EditText card_type_label;
        private Spinner card_type;
        private TextView manager_patient_add_notice;
    }

    /**
     * This placeholder is replaced in renderContentView; its patId is sent when binding.
     */
    private PatientDataNew patientData = new PatientDataNew();
    /**
     * It stays empty until the card-type request succeeds, and clickRightButton refuses to submit
     * while it is empty.
     */
    private List<CardTypeData> cardList = new ArrayList<CardTypeData>();// 卡类型

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
        // The incoming json carries the patient JSON string that ManagerPatientAddActivity passed
        // to openActivity, patId included.
        JSONObject jsonObject = CommonManager.parseToData(json);
        patientData = new PatientDataNew(jsonObject);
        String url = UrlConfig.getRequestUrl(mThis, 546, new JSONObject());
        // Without card types there is nothing to choose, so a failed request closes the screen
        // after the message.
        CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
            @InjectHttpErr
            private void fail(ResponseEntity entity) {
                MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                finish();
            }

            @InjectHttpOk
            private void success(ResponseEntity entity) {
                JSONObject jsonObject = entity.getResponse();
                if (entity.isSuccessResult()) {
                    cardList = CardTypeData.parseToList(jsonObject);
                    // No types closes the screen, but execution continues and an empty adapter is
                    // still set. One type locks the spinner and shows the single-card notice. Two
                    // or more leave it selectable with the general notice.
                    if (cardList.size() == 0) {
                        finish();
                    } else if (cardList.size() == 1) {
                        vs.card_type.setEnabled(false);
                        vs.manager_patient_add_notice.setText(getResources().getString(R.string.manager_patient_one_card_add_notice));
                    } else {
                        vs.manager_patient_add_notice.setText(getResources().getString(R.string.manager_patient_card_add_notice));
                    }
                    // Names are copied in list order, so a spinner position is also an index into
                    // cardList, which clickRightButton relies on.
                    String[] cards = new String[cardList.size()];
                    for (int i = 0; i < cardList.size(); i++) {
                        cards[i] = cardList.get(i).getCardName();
                    }
                    final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(ManagerPatientCardAddActivity.this, R.layout.grid_item, cards);
                    vs.card_type.setAdapter(spinnerAdapter);
                } else {
                    // cardList keeps its previous contents here, so from the initial empty list a
                    // later submit shows request_fail.
                    MessageUtils.showMessage(mThis, JsonUtils.getStr(jsonObject, "msg"));
                }
            }
        });
    }

    @Override
    protected void clickRightButton(View view) {
        // card_type_label is the free-text field holding the card number (病案号), not a label.
        final String cardNum = vs.card_type_label.getText().toString().trim();
        if (TextUtils.isEmpty(cardNum)) {
            MessageUtils.showMessage(mThis, "请填写病案号");
        } else {
            if (cardList.size() > 0) {
                JSONObject json = new JSONObject();
                JsonUtils.put(json, "patId", patientData.getPatId());
                JsonUtils.put(json, "hosPatCardNo", cardNum);
                // Position and list index match because the adapter was built from cardList in the
                // same order.
                int pos = vs.card_type.getSelectedItemPosition();
                final CardTypeData cardData = cardList.get(pos);
                JsonUtils.put(json, "hosPatCardType", cardData.getCardType());
                // psvFlag is sent only for types whose needPsvFlag is "Y"; for other types the key
                // is absent from the request.
                if ("Y".equals(cardData.getNeedPsvFlag())) {
                    // 需要账号认证，psvFlag传N
                    JsonUtils.put(json, "psvFlag", "N");
                }
                // Every card bound from this screen is sent as the default card.
                JsonUtils.put(json, "defaultCardFlag", "Y");
                String url = UrlConfig.getRequestUrl(mThis, 547, new JSONObject());
                CloudUtils.sendPostRequest(url, json, true, mThis, new JsonResultHandler() {

                    @InjectHttpErr
                    private void fail(ResponseEntity entity) {
                        MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                    }

                    @InjectHttpOk
                    private void success(ResponseEntity entity) {
                        JSONObject jsonObject = entity.getResponse();
                        if (entity.isSuccessResult()) {
                            // cardData is the type chosen at tap time, so the branch follows the
                            // selection that was submitted.
                            if ("Y".equals(cardData.getNeedPsvFlag())) {
                                // Parsing "obj" only checks that it is valid JSON; the
                                // authenticate screen gets the whole reply and parses "obj" again
                                // itself. If parsing fails, the stack trace is printed and the
                                // screen stays open with no message.
                                String obj = JsonUtils.getStr(jsonObject, "obj");
                                try {
                                    new JSONObject(obj);
                                    String title = patientData.getPatientName() + "的账号认证";
                                    openActivity(makeStyle(ManagerPatientCardAuthenticateActivity.class, mModuleType, title, "back", "返回", null, "取消"), jsonObject.toString());
                                    finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                MessageUtils.showMessage(mThis, "病案号添加成功");
                                finish();
                            }
                        } else {
                            String msg = JsonUtils.getStr(jsonObject, "msg");
                            // Only this exact server message opens AuthenticateFailDialog with the
                            // message as its content; any other failure text is shown as a short
                            // message.
                            if ("该就诊人手机号与医院建档预留手机号不一致，无法通过绑定账号认证，请到医院挂号窗口修改预留手机号，并重做绑定账号认证".equals(msg)) {
                                JSONObject js = new JSONObject();
                                JsonUtils.put(js, "content", JsonUtils.getStr(jsonObject, "msg"));
                                AuthenticateFailDialog dialog = new AuthenticateFailDialog(mThis, js);
                                dialog.show();
                            } else {
                                MessageUtils.showMessage(mThis, JsonUtils.getStr(jsonObject, "msg"));
                            }
                        }
                    }
                });
            } else {
                // Reached when the card-type list never loaded, so a submit without a selectable
                // type reports a request failure.
                MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
            }
        }
    }
}
