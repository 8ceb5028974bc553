/*
 * Phone verification step of registration. The user enters a number, asks for a code, and then
 * submits it. getVerifyCode sends the request and, on success, starts the shared 60-second
 * countdown that keeps the "get code" button disabled. checkVerifyCode checks the code, and on
 * status 1 opens UserSignupActivity with {"phone": number} before finishing. onDestroy cancels the
 * countdown so it stops updating the button.
 */
package com.wellebex.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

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

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_user_verify)
public class UserVerifyActivity extends HsBaseActivity {
	
	@InjectAll
	Views vs;
	
	/* 验证码倒计时的计时器 */
	private TimeCount timeCount = new TimeCount(60000, 1000);

	/**
	 * The phone number is read once for each click and is not trimmed. "Get code" checks for an
	 * empty value and then the format. "Next" checks only for an empty phone number and an empty
	 * code.
	 */
	public void click(View view) {
		String strPhone = vs.user_verify_phone_edit.getText().toString();
		switch (view.getId()) {
		case R.id.user_verify_getcode_button:
			// 获取验证码
			if (strPhone == null || strPhone.length() == 0) {
				MessageUtils.showMessage(mThis, "请先输入您的手机号码");
			} else if (!CommonManager.isMobileNo(strPhone)) {
				MessageUtils.showMessage(mThis, "请先输入您正确的手机号码");
			} else {
				getVerifyCode(strPhone);
			}
			break;
		case R.id.user_verify_next_button:
			// 下一步
			if (strPhone == null || strPhone.length() == 0) {
				MessageUtils.showMessage(mThis, "请先输入您的手机号码");
				vs.user_verify_phone_edit.requestFocus();
			} else {
				// The code is checked only for being empty; the server decides whether it is
				// valid.
				String strCode = vs.user_verify_code_edit.getText().toString();
				if (strCode == null || strCode.length() == 0) {
					MessageUtils.showMessage(mThis, "请先输入验证码");
					vs.user_verify_code_edit.requestFocus();
				} else {
					checkVerifyCode(strPhone, strCode);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Nothing in the passed-in result is used; this screen starts empty.
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject result) {
	}

	@Override
	protected void onDestroy() {
		// Cancelled before super.onDestroy so no tick or finish callback changes the button after
		// the screen has gone.
		timeCount.cancel();
		super.onDestroy();
	}

	/**
	 * 验证验证码是否正确
	 * 
	 * @param strPhone
	 *            用户绑定的手机号码
	 * @param strCode
	 *            验证码
	 */
	private void checkVerifyCode(final String strPhone, String strCode) {
		try {
			// The phone and code go into the URL parameters, and the code is also sent again as
			// query parameter "v".
			JSONObject urlParam = new JSONObject();
			urlParam.put("phone", strPhone);
			urlParam.put("code", strCode);

			JSONObject queryParam = new JSONObject();
			queryParam.put("v", strCode);

			String strUrl = UrlConfig.getRequestUrl(mThis, 514, urlParam);
			CloudUtils.sendGetRequest(strUrl, queryParam, false, mThis, new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity response) {
					System.out.println(response);
					if (response.isSuccessResult()) {
						JSONObject obj = response.getResponse();
						int status = JsonUtils.getInt(obj, "status");
						// Only status 1 counts as a match; any other status asks the user to
						// request a new code.
						if (1 == status) {
							try {
								JSONObject result = new JSONObject();
								result.put("phone", strPhone);
								// The JSON carries the verified number under "phone", the key that
								// UserSignupActivity's renderContentView looks for inside "data".
								openActivity(makeStyle(UserSignupActivity.class, mModuleType, "注册", "back", "返回", null, null), result.toString());
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							MessageUtils.showMessage(mThis, "输入的验证码错误，请重新获取！");
						}
					} else {
						// For an unsuccessful result the server's own message is shown, not a
						// fixed text.
						Toast.makeText(UserVerifyActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity response) {
					Toast.makeText(UserVerifyActivity.this, "网络请求失败", Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取手机验证码
	 * 
	 * @param strPhone
	 *            用户绑定的手机号码
	 */
	private void getVerifyCode(String strPhone) {
		try {
			JSONObject urlParam = new JSONObject();
			urlParam.put("phone", strPhone);

			String strUrl = UrlConfig.getRequestUrl(mThis, 513, urlParam);
			CloudUtils.sendGetRequest(strUrl, false, mThis, new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity response) {
					System.out.println(response);
					if (response.isSuccessResult()) {
						// The countdown starts only after the server accepts the request, so a
						// failed send leaves the button available.
						timeCount.start();
					} else {
						Toast.makeText(UserVerifyActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity response) {
					Toast.makeText(UserVerifyActivity.this, "网络请求失败", Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 定时器，用于验证码
	 * 
	 */
	private class TimeCount extends CountDownTimer {

		/**
		 * Built as 60000 ms in total with a 1000 ms interval, which gives about one tick per
		 * second for a minute.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// Turns the button back on and restores its label from the user_verify_getcode
			// resource.
			vs.user_verify_getcode_button.setEnabled(true);
			vs.user_verify_getcode_button.setText(getResources().getString(R.string.user_verify_getcode));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			vs.user_verify_getcode_button.setEnabled(false);
			// Integer division gives whole seconds. For example, 59990 ms shows 59 and 1500 ms
			// shows 1.
			vs.user_verify_getcode_button.setText("再次获取(" + millisUntilFinished / 1000 + ")");
		}
	}

	/**
	 * The injection framework fills these fields, and both buttons are bound to click.
	 */
	class Views {
		/**
		 * 注册模式2时，用户输入的手机号码
		 */
		public ClearEditText user_verify_phone_edit;
		/**
		 * 点击获取验证码
		 */
		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button user_verify_getcode_button;

		/**
		 * 用户输入的验证码
		 */
		public ClearEditText user_verify_code_edit;

		/**
		 * 下一步的按钮
		 */
		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button user_verify_next_button;
	}

}
