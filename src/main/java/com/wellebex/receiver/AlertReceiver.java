/*
 * Handles the alert broadcast: it first starts the floating popup service with the raw content,
 * then parses that content as JSON, looks up the stored alert setting for its queueId, and
 * vibrates and/or plays the default ringtone for four seconds as the setting asks. The popup
 * service is started before any parsing, so it is requested even when the content is not valid
 * JSON.
 */
package com.wellebex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Vibrator;

import com.wellebex.application.AppConfig;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertReceiver extends BroadcastReceiver {

	MediaPlayer mp;
	public AlertReceiver(){
	}
	@Override
	public void onReceive(final Context context, Intent intent) {
		// Only an intent whose action equals this resource string is handled; any other action
		// falls through with no effect.
		String ringBroadcast = context.getString(R.string.alert_broadcast);
		if (intent.getAction().equals(ringBroadcast)) {
			String content = intent.getExtras().getString("content");
			Intent myIntent = new Intent();
			myIntent.setAction("com.wellebex.zeryy.FxService");  
			myIntent.setPackage(context.getPackageName());
			myIntent.putExtra("content", content);
			context.startService(myIntent);
			try {
				JSONObject json = new JSONObject(content);
				String queueId = JsonUtils.getStr(json, "queueId");
				// An empty setting string means neither vibration nor ring for this queue.
				String alertSetting = AppConfig.getRmdAlert(context, queueId);
				
				if (!alertSetting.isEmpty()) {
					JSONObject jsonSP = new JSONObject(alertSetting);
					boolean vibrate = JsonUtils.getBoolean(jsonSP, "vibrate");
					boolean ring = JsonUtils.getBoolean(jsonSP, "ring");				
					if (vibrate) {
						long[] pattern = { 100, 400, 100, 400 };   // 停止 开启 停止 开启
				        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE); 
				        // Repeat index -1 plays the pattern once, about one second in all (100 +
				        // 400 + 100 + 400 ms).
				        vib.vibrate(pattern, -1);
					}				
					if (ring) {
						// This Handler binds to the looper of the thread running onReceive, so the
						// ringtone work runs after onReceive has returned.
						Handler handler = new Handler(); //需要申请一个运行Message的消息队列
						handler.post(new Runnable(){ //随后申请一个Runnable处理事情
						public void run(){ 
							try {							
								synchronized(this) {
									// The player is made only when the alert rings.
									mp = new MediaPlayer();
									// prepare() is synchronous and throws if the ringtone cannot
									// be opened; every exception below is only logged, so a failed
									// ring leaves the vibration and popup as they were.
									mp.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
									mp.prepare();
									mp.start();
									Handler handler = new Handler();
									// Stops playback 4000 ms after start and releases the player.
									handler.postDelayed(new Runnable(){
										@Override
										public void run() {
											mp.stop();
											mp.release();
										}
									}, 4000);
								}
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} 
						});		
					}		
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
