/*
 * Shows a screen of three entry tiles (hospital news, my messages and my consultations), each with
 * a badge for what is unread or new. The click handlers set in renderContentView open the matching
 * screen, and for the two personal tiles they open the sign-in screen first when no user is signed
 * in. onResume refreshes the message and news badges from stored state and registers a
 * ToolbarReceiver, which onPause unregisters, so the two calls must stay paired. The listener
 * callbacks updateMessageInfo and updateConsultationInfo take a JSON string and set the matching
 * badge from its count.
 */
package com.wellebex.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.activity.consulation.MyConsultationListActivity;
import com.wellebex.activity.media.MediaArticleList;
import com.wellebex.activity.user.UserSigninActivity;
import com.wellebex.application.AppConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.DBManager;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientuikit.listener.IConsultationListener;
import com.wellebex.medclientuikit.listener.IMessageListener;
import com.wellebex.medclientuikit.receiver.ToolbarReceiver;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.HashMap;

import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_dynamicmessage, parent = R.id.layout_main)
public class DynamicMessageActivity extends HsBaseActivity implements IMessageListener,IConsultationListener {

	/**
	 * One instance is registered in onResume and unregistered in onPause on every resume/pause
	 * cycle.
	 */
	private ToolbarReceiver mReceiver = new ToolbarReceiver();

	@InjectAll
	Views vs;

	/**
	 * Views read by the click handlers and badge updaters; each badge view is shown or hidden as a
	 * whole, while its number TextView carries the text.
	 */
	class Views {
		public View dynamicmessage_hospitalnews;
		public View dynamicmessage_hospitalnews_badge;
		public View dynamicmessage_mymessage_badge;
		public View dynamicmessage_mymessage;
		public View dynamicmessage_myconsultation_badge;
		public View dynamicmessage_myconsultation;
		public TextView dynamicmessage_hospitalnews_badge_number;
		public TextView dynamicmessage_mymessage_badge_number;
		public TextView dynamicmessage_myconsultation_badge_number;
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {

		// 首页--医院动态
		vs.dynamicmessage_hospitalnews.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isFastDoubleClick drops a quick repeated tap so the article list is not opened
				// twice; the JSON built below is passed as the new screen's argument string.
				if (!ToolUtils.isFastDoubleClick()) {
					JSONObject json = new JSONObject();
					// Any exception from put or openActivity is swallowed here, so a failure
					// leaves the user on this screen with no message.
					try {
						json.put("media_name", 16);
						openActivity(makeStyle(MediaArticleList.class, 0, "医院动态", "back", "返回",
								null, null), json.toString());
					} catch (Exception e) {
					}
				}
			}
		});
		// 我的消息
		vs.dynamicmessage_mymessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ToolUtils.isFastDoubleClick()) {
					// The extras name the message tab under StartActivity.SELECT_FRAGMENT and are
					// passed on both routes, the sign-in screen as well as StartActivity.
					HashMap<String,String> extrasMap = new HashMap<>() ;
					extrasMap.put(StartActivity.SELECT_FRAGMENT, StartActivity.FRAGMENT_TAG_MESSAGE) ;
					// A signed-out user goes to sign-in, with mModuleType rather than 0 as the
					// style's second argument.
					if (!UserManager.isSignin(DynamicMessageActivity.this)) {
						try {
							openActivity(makeStyle(UserSigninActivity.class, mModuleType, "登录", "back", "返回",
									null, null), null, extrasMap);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						openActivity(makeStyle(StartActivity.class, 0, "我的消息", "back", "返回",
								null, null), null, extrasMap);
					}
				}
			}
		});

		// 我的咨询
		vs.dynamicmessage_myconsultation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ToolUtils.isFastDoubleClick()) {
					// Unlike the message tile, this sign-in route passes no extras.
					if (!UserManager.isSignin(DynamicMessageActivity.this)) {
						try {
							openActivity(makeStyle(UserSigninActivity.class, mModuleType, "登录", "back", "返回",
									null, null), null, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						openActivity(makeStyle(MyConsultationListActivity.class, 0, "我的咨询", "back", "返回",
								null, null), null);
					}
				}
			}
		});

		// The tile is set GONE only when consultations are disabled, so its click handler above
		// cannot be reached in that case.
		if (!AppConfig.isConsultationEnabled(this)) {
			vs.dynamicmessage_myconsultation.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		unregisterReceiver(mReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// 设置未读数
		int pushCount = 0;
		// A signed-out user always gets 0, which hides the message badge.
		if (UserManager.isSignin(this)) {
			pushCount = DBManager.getInstance().getMsgPushNoReadCount(this);
		}
		updateMessageBadge(pushCount);
		updateHospitalDynamic(AppConfig.getHosDynamicIsNew(mThis));

		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		// The action comes from ToolbarReceiver.getAction with this context, so only broadcasts
		// sent with that action reach mReceiver.
		intentFilter.addAction(ToolbarReceiver.getAction(this));
		registerReceiver(mReceiver, intentFilter);
		super.onResume();
	}

	@Override
	public void updateConsultationInfo(String dataMapStr) {
		try {
			// A malformed string throws JSONException, which is caught below and leaves the badge
			// unchanged; for example {"count":3} shows the badge with 3.
			JSONObject dataMap = new JSONObject(dataMapStr);
			if (dataMap != null) {
				int badge = JsonUtils.getInt(dataMap, "count");
				updateConsultationBadge(badge);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * A count above 0 shows the badge with the number (5 shows "5"); 0 or any negative count hides
	 * it.
	 */
	private void updateConsultationBadge(int nNoReadMessage) {
		if (nNoReadMessage > 0) {
			vs.dynamicmessage_myconsultation_badge.setVisibility(View.VISIBLE);
			vs.dynamicmessage_myconsultation_badge_number.setText(String.valueOf(nNoReadMessage));
		} else {
			vs.dynamicmessage_myconsultation_badge.setVisibility(View.GONE);
		}
	}
	/**
	 * Any positive status shows the fixed text " New " rather than a count; 0 or less hides the
	 * badge.
	 */
	public void updateHospitalDynamic(int status) {
		if (status > 0) {
			vs.dynamicmessage_hospitalnews_badge.setVisibility(View.VISIBLE);
			vs.dynamicmessage_hospitalnews_badge_number.setText(" New ");
		} else {
			vs.dynamicmessage_hospitalnews_badge.setVisibility(View.GONE);
		}
	}

	/**
	 * Same rule as the consultation badge: 2 shows "2", and 0 or less hides the badge.
	 */
	public void updateMessageBadge(int nNoReadMessage) {
		if (nNoReadMessage > 0) {
			vs.dynamicmessage_mymessage_badge.setVisibility(View.VISIBLE);
			vs.dynamicmessage_mymessage_badge_number.setText(String.valueOf(nNoReadMessage));
		} else {
			vs.dynamicmessage_mymessage_badge.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateMessageInfo(String dataMapStr) {
		try {
			// Parses the same way as updateConsultationInfo, but the count drives the message
			// badge.
			JSONObject dataMap = new JSONObject(dataMapStr);
			if (dataMap != null) {
				int badge = JsonUtils.getInt(dataMap, "count");
				updateMessageBadge(badge);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
