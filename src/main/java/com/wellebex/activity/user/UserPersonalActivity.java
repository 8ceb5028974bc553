/*
 * Shows the nickname, phone and sex from the screen's JSON and lets the user change the sex.
 * renderContentView keeps the unwrapped data in mData, which the later steps share. Each tap on
 * the sex row builds a SexDialog from mData, and a radio choice becomes a code that is posted with
 * request 517. On success, mData is updated, the label is redrawn and the dialog closes.
 */
package com.wellebex.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.wellebex.dialog.SexDialog;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PersonalData;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 个人信息：显示 516 的回复（昵称、手机号、性别），性别经 SexDialog 修改并以 517 保存
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_user_personal)
public class UserPersonalActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	/**
	 * Set in renderContentView. The click handler and the success callback read it afterwards.
	 */
	private JSONObject mData;
	private SexDialog mSexDialog;

	public void click(View view) {
		switch (view.getId()) {
		case R.id.user_personal_sex_layout:
			// Every tap builds a new dialog from the current mData. mSexDialog holds the latest
			// one so the success callback can close it.
			mSexDialog = new SexDialog(mThis, mData);
			mSexDialog.setOnSexChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// 0 女，1 男，2 保密
					int sex = 2;
					// Any checked id other than these two buttons keeps the default 2.
					if (checkedId == R.id.dialog_sex_woman_button) {
						sex = 0;
					} else if (checkedId == R.id.dialog_sex_man_button) {
						sex = 1;
					}
					updateSex(sex);
				}
			});
			mSexDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject result) {
		mData = CommonManager.parseToData(result);
		vs.user_personal_nickname_text.setText(JsonUtils.getStr(mData, "nickname"));
		vs.user_personal_phone_text.setText(JsonUtils.getStr(mData, "phone"));
		showSex();
	}

	private void showSex() {
		// The code is read back through PersonalData, so a value written into mData by updateSex
		// is shown the same way as one from the server. Any code other than 0 or 1 shows 保密.
		int sex = new PersonalData(mData).getSex();
		vs.user_personal_sex_text.setText(sex == 0 ? "女" : (sex == 1 ? "男" : "保密"));
	}

	/**
	 * 修改性别
	 */
	private void updateSex(final int sex) {
		try {
			JSONObject params = new JSONObject();
			params.put("sex", sex);

			String strUrl = UrlConfig.getRequestUrl(mThis, 517, new JSONObject());
			CloudUtils.sendPostRequest(strUrl, params, true, mThis, new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity response) {
					if (response.isSuccessResult()) {
						// mData changes only after the server accepts the change, so the label and
						// any dialog built later reflect the saved value.
						JsonUtils.put(mData, "sex", sex);
						showSex();
						// The dialog closes only on success. On an error reply it stays open and
						// the message is shown.
						mSexDialog.dismiss();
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

	class Views {
		public TextView user_personal_nickname_text;
		public TextView user_personal_phone_text;
		public TextView user_personal_sex_text;
		@InjectBinder(listeners = OnClick.class, method = "click")
		public RelativeLayout user_personal_sex_layout;
	}

}
