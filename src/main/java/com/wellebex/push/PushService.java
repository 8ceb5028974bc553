/*
 * Fetches new push messages from the server and stores each one. It reports the result to a
 * listener, or, when there is no listener, broadcasts the unread count. onStartCommand runs the
 * fetch with no listener, so every start of the service refreshes the badge screens, while other
 * callers pass their own listener. The service allows no binding and, being not sticky, is not
 * restarted by the system after it is killed.
 */
package com.wellebex.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.application.UrlConfig;
import com.wellebex.manager.DBManager;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.ConsultationDetailData;
import com.wellebex.medclientengine.object.PushData;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.medutilities.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Started by OnlineReceiver on sign-in and stopped by OfflineReceiver on sign-out; fetches the push
 * messages once on each start.
 */
public class PushService extends Service {

	public interface IPushDataResultListener {
		void onPushDataReceived(ArrayList<PushData> pushList, ArrayList<ConsultationDetailData> speList);

		void onNoNewPushData();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		requestPushData(this, null);
		return START_NOT_STICKY;
	}

	/**
	 * Fetches the new messages (0), stores them, confirms each one (9) and hands them to the
	 * listener; with no listener it broadcasts the unread count itself.
	 */
	public static void requestPushData(final Context context, final IPushDataResultListener listener) {
		String url = UrlConfig.getRequestUrl(context, 0, new JSONObject());
		CloudUtils.sendGetRequest(url, false, context, new JsonResultHandler() {

			@InjectHttpOk
			private void success(ResponseEntity entity) {
				ArrayList<PushData> pushList = new ArrayList<PushData>();
				// A failed result counts as an empty list. The listener then hears
				// onNoNewPushData, and without a listener the broadcast still goes out.
				JSONArray items = entity.isSuccessResult() ? JsonUtils.getJsonArray(entity.getResponse(), "items") : null;
				for (int i = 0; items != null && i < items.length(); i++) {
					PushData push = new PushData(JsonUtils.getJson(items, i));
					DBManager.getInstance().addPush(context, push);
					UserManager.postPushData(context, push.toJson());
					pushList.add(push);
				}
				if (listener == null) {
					// The count is read from the database after the new items were added, so it
					// includes them.
					ToolUtils.sendMessageBroadcast(context, DBManager.getInstance().getMsgPushNoReadCount(context), pushList);
				} else if (pushList.isEmpty()) {
					listener.onNoNewPushData();
				} else {
					// The second list is always null from this request.
					listener.onPushDataReceived(pushList, null);
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				// On a request error only a listener is told. Without one no broadcast is sent, so
				// the badge keeps its last count.
				if (listener != null) {
					listener.onNoNewPushData();
				}
			}
		});
	}
}
