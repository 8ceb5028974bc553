/*
 * Checks account ownership for a newly bound hospital card with an SMS-style code.
 * renderContentView parses the "obj" string of the previous bind reply into data, which holds the
 * phone, patId, card type, card number and default flag, and shows the phone. The get-code button
 * requests a code for that phone and starts a 60-second countdown that locks the button. The
 * authenticate button sends the card fields from data with the typed code, and on success closes
 * the screen. The right button cancels by closing.
 */
package com.wellebex.activity.patient.manager;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:管理就诊人——卡片认证
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_manager_patient_card_authenticate)
public class ManagerPatientCardAuthenticateActivity extends HsBaseActivity {
    @InjectAll
    Views vs;

    class Views {
        private TextView phoneno;
        private ClearEditText code_num;
        @InjectBinder(listeners = OnClick.class, method = "click")
        private Button get_code;
        @InjectBinder(listeners = OnClick.class, method = "click")
        private Button goto_authenticate;
    }

    /**
     * data stays an empty object when "obj" fails to parse, so later lookups read from it instead
     * of from null.
     */
    private JSONObject data = new JSONObject();
    /**
     * The timer runs 60 seconds with one-second ticks; it is created once per activity and
     * restarted after each successful code request.
     */
    private TimeCount timeCount = new TimeCount(60000, 1000);

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
        JSONObject jsonObject = CommonManager.parseToData(json);
        String obj = JsonUtils.getStr(jsonObject, "obj");
        try {
            data = new JSONObject(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        vs.phoneno.setText(JsonUtils.getStr(data, "phoneNo"));
    }

    private void click(View v) {
        // The shown phone comes from data, so an empty value means the hospital record has no
        // phone and no code can be sent.
        if (v == vs.get_code) {
            if (TextUtils.isEmpty(vs.phoneno.getText().toString().trim())) {
                MessageUtils.showMessage(mThis, "请到医院服务台完善个人建档手机信息后再做医院账号绑定认证。");
            } else {
                JSONObject json = new JSONObject();
                JsonUtils.put(json, "phoneNo", JsonUtils.getStr(data, "phoneNo"));
                JsonUtils.put(json, "patId", JsonUtils.getStr(data, "patId"));
                // For this GET the phone and patId travel as request parameters built by
                // getRequestUrl, not as a body.
                String url = UrlConfig.getRequestUrl(mThis, 548, json);
                CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {

                    @InjectHttpErr
                    private void fail(ResponseEntity entity) {
                        MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                    }

                    @InjectHttpOk
                    private void success(ResponseEntity entity) {
                        JSONObject jsonObject = entity.getResponse();
                        if (entity.isSuccessResult()) {
                            // The countdown starts only after the server accepts, so a rejected
                            // request leaves the button enabled.
                            timeCount.start();
                        } else {
                            MessageUtils.showMessage(mThis, JsonUtils.getStr(jsonObject, "msg"));
                        }
                    }
                });
            }
        }
        // Each check is a separate if, but a view equals at most one button, so only one branch
        // runs per click.
        if (v == vs.goto_authenticate) {
            if (TextUtils.isEmpty(vs.code_num.getText().toString().trim())) {
                MessageUtils.showMessage(mThis, "请输入验证码");
            } else {
                // Every card field is copied unchanged from the bind reply; only vcode comes from
                // the user.
                JSONObject json = new JSONObject();
                JsonUtils.put(json, "patId", JsonUtils.getStr(data, "patId"));
                JsonUtils.put(json, "hosPatCardType", JsonUtils.getStr(data, "hosPatCardType"));
                JsonUtils.put(json, "hosPatCardNo", JsonUtils.getStr(data, "hosPatCardNo"));
                JsonUtils.put(json, "defaultCardFlag", JsonUtils.getStr(data, "defaultCardFlag"));
                JsonUtils.put(json, "phoneNo", JsonUtils.getStr(data, "phoneNo"));
                JsonUtils.put(json, "vcode", vs.code_num.getText().toString().trim());
                String url = UrlConfig.getRequestUrl(mThis, 549, new JSONObject());
                CloudUtils.sendPostRequest(url, json, true, mThis, new JsonResultHandler() {

                    @InjectHttpErr
                    private void fail(ResponseEntity entity) {
                        MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                    }

                    @InjectHttpOk
                    private void success(ResponseEntity entity) {
                        JSONObject jsonObject = entity.getResponse();
                        if (entity.isSuccessResult()) {
                            MessageUtils.showMessage(mThis, "认证成功");
                            // Closing here returns the user past the already-finished card-add
                            // screen.
                            finish();
                        } else {
                            MessageUtils.showMessage(mThis, JsonUtils.getStr(jsonObject, "msg"));
                        }
                    }
                });
            }
        }
    }

    // 获取验证码计时器
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is re-enabled and its original label restored.
            vs.get_code.setEnabled(true);
            vs.get_code.setText(getResources().getString(R.string.user_verify_getcode));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59,800 ms left shows "再次获取(59)"; the button stays
            // disabled on every tick.
            vs.get_code.setEnabled(false);
            vs.get_code.setText("再次获取(" + millisUntilFinished / 1000 + ")");
        }
    }

    @Override
    protected void clickRightButton(View view) {
        // The right button, labelled "取消" by the card-add screen, closes the screen without
        // authenticating.
        finish();
    }
}
