/*
 * On the offline broadcast, calls ToolUtils.sendMessageBroadcast with a count of 0 and then stops
 * the push service by its action, limited to this app's package.
 */
package com.wellebex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.zeryy.R;

public class OfflineReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String offlineBroadcast = context.getString(R.string.offline_broadcast);
		if (intent.getAction().equals(offlineBroadcast)) {
			stopPushService(context);
		}
	}

	private static void stopPushService(Context context) {
		ToolUtils.sendMessageBroadcast(context, 0, null);
		Intent serviceIntent = new Intent("com.wellebex.zeryy.action.PushService");
		// Setting the package makes the intent explicit, so only this app's service can match it.
		serviceIntent.setPackage(context.getPackageName());
		context.stopService(serviceIntent);
	}

}
