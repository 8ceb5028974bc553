/*
 * Shows the registration notice screen, where two buttons start registration only if the agreement
 * checkbox is ticked. The normal-schedule button calls requestRegister(3, 2) and the expert button
 * calls requestRegister(3, 1). requestRegister sends a GET for request code 786 with empty
 * parameters. On a successful result it copies the flag into the response and opens
 * ChooseDistrictNewActivity with that JSON. An unticked box, a failed request or a non-success
 * result only shows a message.
 */
package com.wellebex.activity.register;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.newregister.v2.ChooseDistrictNewActivity;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 挂号初始页面
 *
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_hospitalregisterintro)
public class HospitalRegisterIntroActivity extends HsBaseActivity {

    private static final String TAG = HospitalRegisterIntroActivity.class.getName();

    /**
     * Left empty because everything on this screen comes from the injected layout and the Views
     * bindings.
     */
    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject entityData) {


    }

    @InjectAll
    Views vs;

    class Views {
        @InjectBinder(listeners = OnClick.class, method = "click")
        Button hospital_register_normal_button;//按医生普通排班挂号
        @InjectBinder(listeners = OnClick.class, method = "click")
        Button hospital_register_expert_button;//按医生专家排班挂号
        LinearLayout hospitalregister_layout;
        CheckBox hospitalregister_checkbox;
    }

    /**
     * Both buttons pass the same checkbox check and module 3, and differ only in the flag: 2 for
     * normal and 1 for expert.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.hospital_register_normal_button://按医生普通排班挂号
                if (vs.hospitalregister_checkbox.isChecked()) {
                    requestRegister(3,2);
                } else {
                    MessageUtils.showMessage(mThis, "请您仔细阅读预约须知，并且同意以上内容！");
                }
                break;
            case R.id.hospital_register_expert_button://按医生专家排班挂号
                if (vs.hospitalregister_checkbox.isChecked()) {
                    requestRegister(3,1);
                } else {
                    MessageUtils.showMessage(mThis, "请您仔细阅读预约须知，并且同意以上内容！");
                }
                break;

            default:
                break;
        }
    }

    /**
     * module becomes the module type of the next screen through makeStyle. flag travels inside the
     * response JSON, so ChooseDistrictNewActivity can tell which button was pressed.
     */
    private void requestRegister(final int module, final int flag) {
        String url = UrlConfig.getRequestUrl(mThis, 786, new JSONObject());
        CloudUtils.sendGetRequest(url, true, mThis,
                new JsonResultHandler() {

                    @InjectHttpErr
                    private void fail(ResponseEntity entity) {
                        // The failure's message is logged, and the user sees only the generic
                        // request_fail string.
                        Log.i(TAG, entity.getMessage());
                        MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                    }

                    @InjectHttpOk
                    private void success(ResponseEntity entity) {
                        // A result the server marks as unsuccessful shows the server's own message
                        // and opens nothing.
                        if (entity.isSuccessResult()) {
                            JSONObject jObject = entity.getResponse();
                            // For example, the normal button adds "flag": 2 to the returned object
                            // before it is passed on as a string.
                            JsonUtils.put(jObject, "flag", flag);
                            openActivity(makeStyle(ChooseDistrictNewActivity.class, module, "选择院区", "back", "返回", null, null),
                                    jObject.toString());
                        } else {
                            MessageUtils.showMessage(mThis, entity.getMessage());
                        }
                    }
                });
    }

}
