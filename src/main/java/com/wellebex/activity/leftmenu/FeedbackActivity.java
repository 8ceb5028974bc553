/*
 * Sends the user's feedback text. click, bound to the submit button, trims the input, and refuses
 * empty text with a prompt and focus on the field. Otherwise it posts {"content": text} to request
 * 779 with empty URL parameters. Success thanks the user and closes the screen; any failure leaves
 * it open with a message.
 */
package com.wellebex.activity.leftmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.zeryy.R;
import com.medutilities.CommonUtils;

import org.json.JSONObject;

/**
 * 建议反馈：以 779 提交意见
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_feedback)
public class FeedbackActivity extends HsBaseActivity {

    @InjectAll
    Views vs;

    public void click(View view) {
        // Trimmed so that whitespace-only input counts as empty.
        String strContent = vs.feedback_content_edit.getText().toString().trim();
        if (CommonUtils.isEmptyString(strContent)) {
            MessageUtils.showMessage(mThis, "请输入您的意见或建议！");
            vs.feedback_content_edit.requestFocus();
            return;
        }
        try {
            JSONObject params = new JSONObject();
            // JSONObject.put can throw JSONException, which is caught below.
            params.put("content", strContent);

            String strUrl = UrlConfig.getRequestUrl(mThis, 779, new JSONObject());
            CloudUtils.sendPostRequest(strUrl, params, true, mThis, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity response) {
                    if (response.isSuccessResult()) {
                        MessageUtils.showMessage(mThis, "感谢您的反馈！");
                        // The screen closes only on success, so the typed text stays available for
                        // another try after a failure.
                        finish();
                    } else {
                        MessageUtils.showMessage(mThis, response.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity response) {
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }
            });
        } catch (Exception e) {
            // Covers both building the body and sending it; the error is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Nothing to render here, because the views and the click binding come from injection.
     */
    @Override
    public void renderContentView(Bundle params, JSONObject json) {
    }

    class Views {
        public EditText feedback_content_edit;
        @InjectBinder(listeners = OnClick.class, method = "click")
        public Button feedback_submit_button;
    }
}
