/*
 * Collects a new patient's name, phone and ID number, checks them, posts them to create the
 * patient, and then hands over to the card-binding screen. The phone field starts out holding the
 * logged-in user's account. On the right-button tap, the fields are checked for emptiness in
 * order, a PatientDataNew is built with a sex value derived from the ID number, and addPatient
 * posts it. A successful reply supplies the patId, which is stored on the patient, and
 * ManagerPatientCardAddActivity opens with the patient JSON while this screen closes.
 */
package com.wellebex.activity.patient.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * @Description:添加新就诊人
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_manager_patient_add)
public class ManagerPatientAddActivity extends HsBaseActivity {
    @InjectAll
    Views vs;

    class Views {
        private EditText p_name, p_phone, p_id;
        private TextView manager_patient_add_notice;
    }

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
        // The phone field is filled with the stored user account so the common case needs no
        // typing; the user can still edit it before submitting.
        vs.p_phone.setText(UserManager.getUserAccount(mThis));
    }

    @Override
    protected void clickRightButton(View view) {
        final String name = vs.p_name.getText().toString().trim();
        String phone = vs.p_phone.getText().toString().trim();
        String idNum = vs.p_id.getText().toString().trim();
        // Only the first empty field is reported and nothing is sent until all three are filled.
        if (TextUtils.isEmpty(name)) {
            MessageUtils.showMessage(mThis, "名字不能为空");
        } else if (TextUtils.isEmpty(phone)) {
            MessageUtils.showMessage(mThis, "电话不能为空");
        } else if (TextUtils.isEmpty(idNum)) {
            MessageUtils.showMessage(mThis, "身份证号不能为空");
        } else {
            final PatientDataNew patientData = new PatientDataNew();
            patientData.setPatientName(name);
            patientData.setPhoneNo(phone);
            patientData.setCardNo(idNum);
            // For an 18-character ID the second-to-last character decides the sex value, and for
            // any other length the last character does. An even digit gives 0 and an odd digit
            // gives 1; a non-digit makes Character.digit return -1, and -1 % 2 is -1, so it gives
            // 1. Example: an ID ending "…4X" has length 18, so '4' is read and the value is 0.
            if (idNum.length() == 18) {
                if (Character.digit(idNum.charAt(idNum.length() - 2), 10) % 2 == 0) {
                    patientData.setSex(0);
                } else {
                    patientData.setSex(1);
                }
            } else {
                if (Character.digit(idNum.charAt(idNum.length() - 1), 10) % 2 == 0) {
                    patientData.setSex(0);
                } else {
                    patientData.setSex(1);
                }
            }
            addPatient(patientData);
        }

    }

    /**
     * 绑定就诊人
     */
    private void addPatient(final PatientDataNew patientData) {
        String url = UrlConfig.getRequestUrl(mThis, 534, new JSONObject());
        CloudUtils.sendPostRequest(url, patientData.toJson(), true, mThis, new JsonResultHandler() {
            @InjectHttpOk
            private void success(ResponseEntity entity) {
                if (entity.isSuccessResult()) {
                    JSONObject json = entity.getResponse();
                    // patId from the reply is written into patientData before it is serialized,
                    // because the card-add screen reads patId from this JSON when it binds a card.
                    patientData.setPatId(JsonUtils.getStr(json, "patId"));
                    String title = "绑定医院帐号";
                    // The patient JSON travels as a string extra, and the next screen's right
                    // button reads "提交".
                    openActivity(makeStyle(ManagerPatientCardAddActivity.class, mModuleType, title, "back", "返回", null, "提交"), patientData.toJson().toString());
                    // The form closes so that pressing back on the card screen does not return to
                    // an already-submitted patient.
                    finish();
                } else {
                    MessageUtils.showMessage(mThis, entity.getMessage());
                }
            }

            @InjectHttpErr
            private void fail(ResponseEntity entity) {
                // A transport failure only shows a generic message; the form stays open with its
                // input, so the user can retry.
                MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
            }
        });
    }
}
