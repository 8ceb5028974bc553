/*
 * Changes the user's password with request 518 after checking the form. The old password must not
 * be empty, and the new one must not be empty and must equal the confirmation; these are checked
 * in that order, with focus moved to the first field that fails. Only when the server accepts the
 * change is the locally stored password replaced and the screen closed. An error reply or a failed
 * request leaves the form open and shows a message.
 */
package com.wellebex.activity.user;

import android.os.Bundle;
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
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.wellebex.zeryy.R;
import com.medutilities.CommonUtils;

import org.json.JSONObject;

/**
 * 修改密码（518），成功后本地保存的密码换成新密码
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_user_password)
public class UserPasswordActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	/**
	 * Only the submit button is bound to this handler, through the Views annotation.
	 */
	public void click(View view) {
		switch (view.getId()) {
		case R.id.user_password_submit_button:
			updatePassword();
			break;
		default:
			break;
		}
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject result) {
	}

	/**
	 * All three fields are read at once. strPwd is final because the success callback stores it.
	 */
	private void updatePassword() {
		String strOldPwd = vs.user_password_old_edit.getText().toString().trim();
		final String strPwd = vs.user_password_new_edit.getText().toString().trim();
		String strRePwd = vs.user_password_confirm_edit.getText().toString().trim();
		// The values are trimmed first, so a password made only of spaces counts as empty.
		if (CommonUtils.isEmptyString(strOldPwd)) {
			MessageUtils.showMessage(this, "请输入原密码！");
			vs.user_password_old_edit.requestFocus();
		} else if (CommonUtils.isEmptyString(strPwd)) {
			MessageUtils.showMessage(this, "新密码不能为空！");
			vs.user_password_new_edit.requestFocus();
		} else if (!strPwd.equals(strRePwd)) {
			MessageUtils.showMessage(this, "两次输入的密码不一致！");
			vs.user_password_confirm_edit.requestFocus();
		} else {
			try {
				JSONObject params = new JSONObject();
				params.put("oldPassword", strOldPwd);
				params.put("password", strPwd);

				// Both passwords go in the POST body, so the URL parameter object stays empty.
				String strUrl = UrlConfig.getRequestUrl(mThis, 518, new JSONObject());
				CloudUtils.sendPostRequest(strUrl, params, true, mThis, new JsonResultHandler() {
					@InjectHttpOk
					private void success(ResponseEntity response) {
						if (response.isSuccessResult()) {
							// Runs only on success, so a rejected change keeps the saved password
							// the same as the one the server still has.
							UserManager.setPassword(mThis, strPwd);
							MessageUtils.showMessage(mThis, "密码修改成功！");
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
	}

	class Views {
		public ClearEditText user_password_old_edit;
		public ClearEditText user_password_new_edit;
		public ClearEditText user_password_confirm_edit;
		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button user_password_submit_button;
	}

}
