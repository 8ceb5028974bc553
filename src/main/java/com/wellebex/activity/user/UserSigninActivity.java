/*
 * Sign-in screen that prefills the stored account, and the stored password when the stored user
 * type is 1, then checks the input before calling UserManager.patientSignin. On success it sets
 * result 1, forwards an optional SELECT_FRAGMENT extra to a new StartActivity, and finishes.
 * Password reset first runs checkUserVerify, an asynchronous GET whose "status" reaches the caller
 * through an IUserVerifyListener. The injected vs holder supplies every widget, and InjectBinder
 * routes the sign-in button and the sign-up layout to click. onActivityResult passes results on to
 * the Tencent instance held by UserManager.
 */
package com.wellebex.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.wellebex.activity.StartActivity;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.wellebex.zeryy.R;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;
import com.medutilities.LogUtils;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

import java.util.HashMap;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_user_signin)
public class UserSigninActivity extends HsBaseActivity
{
	/**
	 * Tag used only by the LogUtils calls in checkUserVerify.
	 */
	private static final String LOG_TAG = UserSigninActivity.class.getSimpleName();

	/**
	 * Filled by the injection framework; renderContentView and click use vs without null checks,
	 * so they depend on that injection having run.
	 */
	@InjectAll
	Views vs;
	
	/**
	 * Reached through the InjectBinder bindings on the sign-in button and the sign-up layout. The
	 * sign-up branch opens UserVerifyActivity directly and does not go through checkUserVerify.
	 */
	public void click(View view)
	{
		switch (view.getId())
		{
			case R.id.user_signin_signin_button:
				userSignin();
				break;

			case R.id.user_signin_signup_layout:
				openActivity(this.makeStyle(UserVerifyActivity.class, mModuleType, "注册", "back", "返回", null, null), null);
				
				// Finishing here means that going back from the verify screen does not return to
				// sign-in.
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject result)
	{
		this.setLeftButton("uikit_header_back", "返回");

		Log.i("test", "UserSigninActivity.renderContentView()");
		// The account is prefilled whenever one is stored, whatever the user type.
		String strAccount = UserManager.getUserAccount(this);
		if (!CommonUtils.isEmptyString(strAccount))
		{
			vs.user_signin_account_edit.setText(strAccount);
		}
		int nType = UserManager.getUserType(this);
		// Only user type 1 gets the stored password prefilled; for any other type the password
		// field is left as the layout defines it.
		if (1 == nType)
		{
			String strPwd = UserManager.getPassword(this);
			if (!CommonUtils.isEmptyString(strPwd))
			{
				vs.user_signin_password_edit.setText(strPwd);
			}
		}
		vs.user_signin_find_text.setTextColor(this.getResources().getColor(R.color.gray_text));
		// The reset link uses OnClickEffectiveListener, set here in code, instead of an
		// InjectBinder annotation.
		vs.user_signin_find_text.setOnClickListener(new OnClickEffectiveListener()
		{
			@Override
			public void onClickEffective(View v)
			{
				findPassword();
			}
		});
	}
	
	/**
	 * 用户登录
	 */
	private void userSignin()
	{
		LogUtils.logInfo("test", "UserSigningA.userSignin()");
		// Neither value is trimmed, so surrounding spaces reach isMobileNo and the server
		// unchanged.
		String strAccount = vs.user_signin_account_edit.getText().toString();
		String strPwd = vs.user_signin_password_edit.getText().toString();
		// The checks run in order: empty account, then phone format, then empty password. The
		// first one that fails shows a message, focuses the field, and sends no request.
		if (CommonUtils.isEmptyString(strAccount))
		{
			MessageUtils.showMessage(this, "请输入用户账号！");
			vs.user_signin_account_edit.requestFocus();
		}
		else if (!CommonManager.isMobileNo(strAccount))
		{
			MessageUtils.showMessage(this, "请先输入您正确的手机号码！");
			vs.user_signin_account_edit.requestFocus();
		}
		else if (CommonUtils.isEmptyString(strPwd))
		{
			MessageUtils.showMessage(this, "请输入用户密码！");
			vs.user_signin_password_edit.requestFocus();
		}
		else
		{
			// Only the success callback is overridden here, so this screen takes no action of its
			// own when sign-in fails.
			UserManager.patientSignin(this, false, true, strAccount, strPwd, new JsonResultHandler()
			{
				@Override
				protected void onSuccess(int statusCode, JSONObject result)
				{
					// Result code 1 tells the activity that started this one that sign-in
					// succeeded.
					UserSigninActivity.this.setResult(1);
					// When this screen was opened with SELECT_FRAGMENT, the value is passed on
					// through an extras map so the new StartActivity can use it.
					String strFragment = getIntent().getStringExtra(StartActivity.SELECT_FRAGMENT);
					if (strFragment != null)
					{
						HashMap<String, String> extrasMap = new HashMap<String, String>();
						extrasMap.put(StartActivity.SELECT_FRAGMENT, strFragment);
						openActivity(makeStyle(StartActivity.class, 0, "我的消息", "back", "返回", null, null), null, extrasMap);
					}
					Log.i("test", "UserManager.finish()");
					UserSigninActivity.this.finish();
				}
			});
		}
	}

	/**
	 * The request is sent with an empty parameter object. Status 0 calls onSuccess(false) and
	 * status 1 calls onSuccess(true); any other status calls neither callback. A result that is
	 * not successful calls onFailure, and so does an exception while building or sending the
	 * request. An HTTP error only shows request_fail and does not call the listener.
	 */
	private void checkUserVerify(final IUserVerifyListener listener)
	{
		try
		{
			JSONObject json = new JSONObject();
			String strUrl = UrlConfig.getRequestUrl(mThis, 512, json);
			CloudUtils.sendGetRequest(strUrl, true, mThis, new JsonResultHandler()
			{
				@InjectHttpOk
				private void success(ResponseEntity response)
				{
					if (response.isSuccessResult())
					{
						JSONObject obj = response.getResponse();
						int status = JsonUtils.getInt(obj, "status");

						if (status == 0)
						{
							LogUtils.logInfo(LOG_TAG, "checkUserVerify, status=0!");
							listener.onSuccess(false);
						}
						else if (1 == status)
						{
							listener.onSuccess(true);
						}
					}
					else
					{
						listener.onFailure();
						LogUtils.logError(LOG_TAG, "checkUserVerify, request failed!");
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity response)
				{
					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogUtils.logInfo(LOG_TAG, "checkUserVerify, exception=" + e.getLocalizedMessage() + "!");
			listener.onFailure();
		}
	}
	/**
	 * 找回密码
	 */
	private void findPassword()
	{
		// If verification is available, the reset screen opens and this one finishes. Otherwise,
		// or on failure, the same "not available" message is shown and the user stays here.
		checkUserVerify(new IUserVerifyListener()
		{
			@Override
			public void onSuccess(boolean isAble)
			{
				if (isAble)
				{
					// 如果手机验证可用，则进行手机验证
					openActivity(makeStyle(UserFindActivity.class, mModuleType, "密码重置", "back", "返回", null, null), null);
					finish();
				}
				else
				{
					MessageUtils.showMessage(mThis, "密码重置暂不可用！");
				}
			}

			@Override
			public void onFailure()
			{
				MessageUtils.showMessage(mThis, "密码重置暂不可用！");
			}
		});
	}

	/**
	 * 用户注册
	 */
	private void userSignup()
	{
		// If phone verification is available, the user goes through UserVerifyActivity. Otherwise
		// the form opens directly with no phone passed in. This screen stays open in both cases.
		checkUserVerify(new IUserVerifyListener()
		{
			@Override
			public void onSuccess(boolean isAble)
			{
				if (isAble)
				{
					// 如果手机验证可用，则进行手机验证
					openActivity(makeStyle(UserVerifyActivity.class, mModuleType, "注册", "back", "返回", null, null), null);
				}
				else
				{
					openActivity(makeStyle(UserSignupActivity.class, mModuleType, "注册", "back", "返回", null, null), null);
				}
			}

			@Override
			public void onFailure()
			{
				MessageUtils.showMessage(mThis, "注册暂不可用！");
			}
		});
	}

	/**
	 * The field names match the R.id names that click switches on.
	 */
	class Views
	{
		/**
		 * 用户输入的账号，即手机号码
		 */
		public ClearEditText user_signin_account_edit;
		/**
		 * 用户输入的密码
		 */
		public ClearEditText user_signin_password_edit;
		/**
		 * 用户登录按钮
		 */
		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button user_signin_signin_button;
		/**
		 * 重置密码
		 */
		public TextView user_signin_find_text;
		/**
		 * 进入注册模式2的按钮
		 */
		@InjectBinder(listeners = OnClick.class, method = "click")
		public LinearLayout user_signin_signup_layout;
	}

	/**
	 * checkUserVerify calls onSuccess with whether phone verification is available, or onFailure
	 * when it cannot tell.
	 */
	private interface IUserVerifyListener
	{
		public void onSuccess(boolean isAble);

		public void onFailure();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The Tencent SDK needs the results of activities it started. This is skipped when
		// UserManager returns no instance.
		Tencent tencent = UserManager.getTencent(getApplicationContext());
		if (tencent != null)
		{
			tencent.onActivityResult(requestCode, resultCode, data);
		}
	}

}
