/*
 * Resets a forgotten password in two server steps. Request 519 sends an SMS code to a phone
 * number, and request 520 posts the phone, the code and the new password. The click handler checks
 * the fields before each request and moves focus to the first one that fails. A 60-second
 * TimeCount starts only after 519 succeeds, and while it runs it keeps the code button disabled
 * and counting down. After 520 succeeds, the phone and the new password are stored through
 * UserManager, and the screen opens sign-in and closes.
 */
package com.wellebex.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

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
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.wellebex.zeryy.R;
import com.medutilities.CommonUtils;

import org.json.JSONObject;

/**
 * 找回密码：手机号收短信验证码（519），凭验证码设置新密码（520）
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_user_find)
public class UserFindActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	/* 验证码倒计时的计时器 */
	private TimeCount timeCount = new TimeCount(60000, 1000);

	/**
	 * Both buttons are bound here by the Views annotations. The phone is read before the switch
	 * because both branches check it.
	 */
	public void click(View view) {
		String strPhone = vs.user_find_phone_edit.getText().toString().trim();
		switch (view.getId()) {
		case R.id.user_find_getcode_button:
			if (!CommonManager.isMobileNo(strPhone)) {
				MessageUtils.showMessage(mThis, "请先输入您正确的手机号码");
				vs.user_find_phone_edit.requestFocus();
			} else {
				getVerifyCode(strPhone);
			}
			break;
		case R.id.user_find_submit_button:
			String strCode = vs.user_find_code_edit.getText().toString().trim();
			String strPwd = vs.user_find_password_edit.getText().toString().trim();
			String strRePwd = vs.user_find_confirm_edit.getText().toString().trim();
			if (!CommonManager.isMobileNo(strPhone)) {
				MessageUtils.showMessage(mThis, "请先输入您正确的手机号码");
				vs.user_find_phone_edit.requestFocus();
			} else if (CommonUtils.isEmptyString(strCode)) {
				MessageUtils.showMessage(mThis, "请先输入验证码");
				vs.user_find_code_edit.requestFocus();
			} else if (CommonUtils.isEmptyString(strPwd)) {
				MessageUtils.showMessage(mThis, "密码不能为空！");
				vs.user_find_password_edit.requestFocus();
			} else if (!strPwd.equals(strRePwd)) {
				MessageUtils.showMessage(mThis, "两次输入的密码不一致！");
				vs.user_find_confirm_edit.requestFocus();
			} else {
				resetPassword(strPhone, strCode, strPwd);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Left empty: this screen shows nothing from the incoming JSON.
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject result) {
	}

	/**
	 * 获取找回密码的短信验证码
	 */
	private void getVerifyCode(String strPhone) {
		try {
			JSONObject urlParam = new JSONObject();
			urlParam.put("phone", strPhone);

			// The phone is handed to getRequestUrl as a URL parameter, and the code is then
			// fetched with a GET request.
			String strUrl = UrlConfig.getRequestUrl(mThis, 519, urlParam);
			CloudUtils.sendGetRequest(strUrl, false, mThis, new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity response) {
					if (response.isSuccessResult()) {
						// The countdown starts only on a successful reply, so after a rejected or
						// failed request the button is not locked by the timer.
						timeCount.start();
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
			e.printStackTrace();
		}
	}

	/**
	 * 凭验证码重置密码；成功后记下账号和新密码，回到登录页
	 */
	private void resetPassword(final String strPhone, String strCode, final String strPwd) {
		try {
			JSONObject params = new JSONObject();
			params.put("phone", strPhone);
			params.put("code", strCode);
			params.put("password", strPwd);

			// Phone, code and password all go in the POST body, so 520 gets an empty URL parameter
			// object.
			String strUrl = UrlConfig.getRequestUrl(mThis, 520, new JSONObject());
			CloudUtils.sendPostRequest(strUrl, params, true, mThis, new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity response) {
					if (response.isSuccessResult()) {
						// Runs only on success. The phone becomes the saved account and the new
						// password replaces the stored one before sign-in opens.
						UserManager.setUserAccount(mThis, strPhone);
						UserManager.setPassword(mThis, strPwd);
						MessageUtils.showMessage(mThis, "密码重置成功，请重新登录");
						CommonManager.gotoSignin(mThis);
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
			e.printStackTrace();
		}
	}

	/**
	 * 定时器，用于验证码
	 */
	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// After the 60 seconds, the button is re-enabled and gets back its label from the
			// resources.
			vs.user_find_getcode_button.setEnabled(true);
			vs.user_find_getcode_button.setText(getResources().getString(R.string.user_verify_getcode));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling the button on every tick stops another 519 request until onFinish.
			vs.user_find_getcode_button.setEnabled(false);
			// Integer division drops the fraction. For example, 42,700 ms left shows 再次获取(42).
			vs.user_find_getcode_button.setText("再次获取(" + millisUntilFinished / 1000 + ")");
		}
	}

	class Views {
		public ClearEditText user_find_phone_edit;
		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button user_find_getcode_button;
		public ClearEditText user_find_code_edit;
		public ClearEditText user_find_password_edit;
		public ClearEditText user_find_confirm_edit;
		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button user_find_submit_button;
	}

}
