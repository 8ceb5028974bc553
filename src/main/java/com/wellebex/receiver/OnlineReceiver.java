/*
 * On the online broadcast, sends the current unread push-message count through
 * ToolUtils.sendMessageBroadcast, starts the push service with the push host as an extra, and then
 * calls the optional OnlineListener. The listener runs only after the service start request and is
 * skipped when none was set.
 */
package com.wellebex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellebex.application.UrlConfig;
import com.wellebex.manager.DBManager;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.zeryy.R;

public class OnlineReceiver extends BroadcastReceiver {

	/**
	 * Stays null until setOnlineListener is called, in which case onReceive skips the callback.
	 */
	private OnlineListener mOnlineListener;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String onlineBroadcast = context.getString(R.string.online_broadcast);
		if (intent.getAction().equals(onlineBroadcast)) {
			startPushService(context);
			if (mOnlineListener != null) {
				mOnlineListener.onLine();
			}
		}
	}
	
	private static void startPushService(Context context) {
		int count = DBManager.getInstance().getMsgPushNoReadCount(context);
		ToolUtils.sendMessageBroadcast(context, count, null);
		
		Intent serviceIntent = new Intent("com.wellebex.zeryy.action.PushService");
		serviceIntent.setPackage(context.getPackageName());
		serviceIntent.putExtra("push_host", UrlConfig.getPushHost(context));
		context.startService(serviceIntent);
	}
	
	public void setOnlineListener(OnlineListener onlineListener) {
		mOnlineListener = onlineListener;
	}
	
	public OnlineListener getOnlineListener() {
		return mOnlineListener;
	}
	
	public interface OnlineListener {
		void onLine();
	}
}
