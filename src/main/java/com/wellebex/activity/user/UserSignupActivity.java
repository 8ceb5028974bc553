/*
 * Registration form that reads an optional phone number from the "data" JSON string it receives
 * and hides the phone field when one is present. userSignup checks nickname, password,
 * confirmation and then phone, in that order. It calls UserManager.userSignup and, on success,
 * calls UserManager.patientSignin with the account and password that UserManager's getters return,
 * not the text just typed. After that sign-in succeeds, it sets result 1 and finishes, which
 * matches the result code the sign-in screen uses.
 */
package com.wellebex.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.wellebex.zeryy.R;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_user_signup)
public class UserSignupActivity extends HsBaseActivity
{
	@InjectAll
	Views vs;
	/**
	 * The phone number passed in by UserVerifyActivity. It stays null until renderContentView
	 * parses it; when it is non-empty, it replaces the phone field's text.
	 */
	private String strPhone = null;
	/**
	 * Bound through InjectBinder to the sign-up button only.
	 */
	public void click(View view)
	{
		switch (view.getId())
		{
			case R.id.user_signup_signup_button:
				userSignup();
			    break;
			default:
			    break;
		}
	}
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject result)
	{
		try
		{
			// "data" is expected to hold a JSON string such as {"phone":"…"}. If it is missing or
			// cannot be parsed, the exception is caught, strPhone stays null, and the phone field
			// keeps its layout visibility.
			String data = JsonUtils.getStr(result, "data");
			strPhone = JsonUtils.getStr(new JSONObject(data), "phone");
			if(strPhone != null && strPhone.length() > 0){
				vs.user_signup_phone_edit.setVisibility(View.GONE);
			}else{
				vs.user_signup_phone_edit.setVisibility(View.VISIBLE);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 注册 
	 */
	private void userSignup(){
		// Every value is trimmed, so input that is only spaces counts as empty.
		String strName = vs.user_signup_nickname_edit.getText().toString().trim();
		String strPwd = vs.user_signup_password_edit.getText().toString().trim();
		String strRePwd = vs.user_signup_confirm_edit.getText().toString().trim();
		if (CommonUtils.isEmptyString(strName)){
			MessageUtils.showMessage(this, "请填写您的昵称！");
			vs.user_signup_nickname_edit.requestFocus();
		}else if (CommonUtils.isEmptyString(strPwd)){
			MessageUtils.showMessage(this, "密码不能为空！");
			vs.user_signup_password_edit.requestFocus();
		}else if (CommonUtils.isEmptyString(strRePwd)){
			MessageUtils.showMessage(this, "确认密码不能为空！");
			vs.user_signup_confirm_edit.requestFocus();
		}else if (!strPwd.equals(strRePwd)){
			MessageUtils.showMessage(this, "两次输入的密码不一致！");
			vs.user_signup_password_edit.requestFocus();
		}else{
			// 未从上一页带入手机号时，每次都从输入框读取
			String phone = strPhone;
			// The early return skips the format check when no phone number is available from
			// either source.
			if(CommonUtils.isEmptyString(phone)){
				phone = vs.user_signup_phone_edit.getText().toString().trim();
				if(CommonUtils.isEmptyString(phone)){
					MessageUtils.showMessage(this, "请填写您的手机号码！");
					vs.user_signup_phone_edit.requestFocus();
					return;
				}
			}
			// The format check applies to both the passed-in number and the typed one. A bad
			// passed-in number still moves focus to the hidden phone field.
			if(!CommonManager.isMobileNo(phone)){
				MessageUtils.showMessage(this, "请填写您正确的手机号码！");
				vs.user_signup_phone_edit.requestFocus();
			}else{
				UserManager.userSignup(this, strName,phone, strPwd, new JsonResultHandler(){
					@Override
					protected void onSuccess(int statusCode, JSONObject result)
					{
						
						// Sign-in is chained inside the sign-up success callback, so the screen
						// only closes after both requests succeed.
						UserManager.patientSignin(UserSignupActivity.this, false, true, UserManager.getUserAccount(mThis), UserManager.getPassword(mThis), new JsonResultHandler(){
							@Override
							protected void onSuccess(int statusCode, JSONObject result)
							{
								setResult(1);
								finish();
							}
						});
					}
					
				});
			}
			
			
		}
	}
	
	class Views
	{
		/**
		 * 注册模式2时，用户输入的昵称
		 */
		public ClearEditText user_signup_nickname_edit;
		
		/**
		 * 注册模式2时，用户输入的密码
		 */
		public ClearEditText user_signup_password_edit;
		/**
		 * 直接注册的按钮
		 */
		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button user_signup_signup_button;
		/**
		 * 确认密码
		 */
		public ClearEditText user_signup_confirm_edit;
		
		/**
		 * 注册模式2时，用户输入的手机号码
		 */
		public ClearEditText user_signup_phone_edit;
	}
	
}
