/*
 * Registers a call reminder for a number picked on a wheel that runs from the page data's start to
 * its end. renderContentView parses the data, fills the wheel and loads two icons that mark each
 * alert toggle as on or off. click flips the vibration and sound flags and previews each one;
 * confirm calls AddAlert. AddAlert saves the alert choices locally under queueId, then posts
 * queueId, num, n and ic. On success the page returns RESULT_OK and closes. onStop cancels
 * vibration and onDestroy releases the media player.
 */
package com.wellebex.activity.cellsystem;

import android.app.Service;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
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
import com.wellebex.application.AppConfig;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.io.IOException;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_makecellremind)
public class MakeCellRemindActivity extends HsBaseActivity {
	@InjectAll
	Views view;
	/**
	 * Vibrator timings in ms: wait 100, vibrate 400, wait 100, vibrate 400. With repeat index -1
	 * the pattern plays once.
	 */
	private long[] pattern = { 100, 400, 100, 400 };
	private Vibrator vibrator;
	private Drawable chosenIcon;
	private Drawable unchosenIcon;
	private Handler handler = new Handler();
	/**
	 * Both alerts start off; AddAlert stores their final state with setRmdAlert.
	 */
	private Boolean mIsVibration = false;
	private Boolean mIsListen = false;
	private MediaPlayer mp;
	/**
	 * Page data after parseToData; it supplies start, end, n, ic and queueId.
	 */
	private JSONObject tempData;
	private int start;
	private int end;

	@Override
	public void renderContentView(Bundle paramBundle, JSONObject paramJson) {
		tempData = CommonManager.parseToData(paramJson);
		// Both values must parse as decimal integers; otherwise parseInt throws and rendering
		// stops.
		start = Integer.parseInt(JsonUtils.getStr(tempData, "start"));
		end = Integer.parseInt(JsonUtils.getStr(tempData, "end"));
		// The adapter lists start..end inclusive, so wheel index i stands for number start + i.
		// For example, start 5 and end 9 give five items.
		view.counts.setViewAdapter(new NumericWheelAdapter(this, start, end));
		view.counts.setVisibleItems(4);
		// The listeners take no action; the chosen number is read only when confirming, through
		// getCurrentItem.
		view.counts.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
		view.counts.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				wheel.getCurrentItem();
			}
		});

		// 获得震动、列表Drawabel
		vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
		chosenIcon = this.getResources().getDrawable(
				R.drawable.icon_choosed_clock);
		// setCompoundDrawables draws only drawables whose bounds are set, so each icon is sized to
		// its minimum width and height here.
		chosenIcon.setBounds(0, 0, chosenIcon.getMinimumWidth(),
				chosenIcon.getMinimumHeight());
		unchosenIcon = this.getResources().getDrawable(
				R.drawable.icon_nochoosed_clock);
		unchosenIcon.setBounds(0, 0, unchosenIcon.getMinimumWidth(),
				unchosenIcon.getMinimumHeight());
		// Both toggles begin with the off icon, matching the false flags.
		view.vibration.setCompoundDrawables(null, null, unchosenIcon, null);
		view.listen.setCompoundDrawables(null, null, unchosenIcon, null);
	}

	private void click(View v) {
		if (v == view.vibration) {
			// Each tap flips the flag and its icon; switching on also plays the pattern once as a
			// preview.
			if (mIsVibration == true) {
				view.vibration.setCompoundDrawables(null, null, unchosenIcon, null);
				mIsVibration = false;
			} else if (mIsVibration == false) {
				view.vibration.setCompoundDrawables(null, null, chosenIcon, null);
				mIsVibration = true;
				vibrator.vibrate(pattern, -1);
			}
			// Any tap on the vibration toggle also stops a ringtone preview that is still playing.
			if (mp != null) {
				if (mp.isPlaying()) {
					mp.stop();
				}
			}
		}
		if (v == view.listen) {
			if (mIsListen == true) {
				view.listen.setCompoundDrawables(null, null, unchosenIcon, null);
				mIsListen = false;
			} else if (mIsListen == false) {
				view.listen.setCompoundDrawables(null, null, chosenIcon, null);
				mIsListen = true;
				// Switching sound on posts one preview to the main-thread handler; switching it
				// off plays nothing.
				handler.post(listenRunnable);
			}
		}
		if (v == view.make_cell_confirm_btn) {
			// When end is not above start the wheel holds at most one number, and confirm closes
			// without sending. For example, start 3 and end 3 just finish.
			if(end > start){
				AddAlert();
			}else{
				finish();
			}
		}
		if (v == view.make_cell_cancel_btn) {
			finish();
		}
	}

	private Runnable listenRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				synchronized (this) {
					// A new preview starts only when none is playing, and the earlier player is
					// released first so that only one is held.
					if (mp == null || !mp.isPlaying()) {
						if (mp != null) {
							mp.release();
						}
						mp = new MediaPlayer();
						// setDataSource and prepare can throw; every exception is caught below and
						// only logged, so a failed preview leaves the toggle on with no sound.
						mp.setDataSource(MakeCellRemindActivity.this,
								RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
						mp.prepare();
						mp.start();
						Handler handler = new Handler();
						// The preview stops after 2000 ms; the player is released when the next
						// preview is made or the page closes.
						handler.postDelayed(new Runnable() {
							public void run() {
								if (mp != null) {
									mp.stop();
								}
							}
						}, 2000);
					}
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
	};

	private void AddAlert() {
		// Turns the wheel index into the number shown. For example, start 5 with index 2 gives 7.
		int num = view.counts.getCurrentItem() + start;
		// Zero or negative numbers are refused with a message. For example, start -2 with index 1
		// gives -1.
		if(num > 0){
			JSONObject dataJson=new JSONObject();
			try{
				String n = JsonUtils.getStr(tempData, "n");
				String ic = JsonUtils.getStr(tempData, "ic");
				String queueId = JsonUtils.getStr(tempData, "queueId");
				// The alert choices are stored before the request is sent, so they are kept even
				// if the request fails.
				AppConfig.setRmdAlert(this, queueId, mIsVibration, mIsListen);
				dataJson.put("queueId", queueId);
				dataJson.put("num", num);
				dataJson.put("n", n);
				dataJson.put("ic", ic);
				
			}catch(JSONException e){
				e.printStackTrace();
			}
			// The URL is built from a fixed request number and the same body that is posted.
			String url = UrlConfig.getRequestUrl(mThis,
					3586, dataJson);
			CloudUtils.sendPostRequest(url, dataJson, mThis,
					new JsonResultHandler() {
						@InjectHttpOk
						private void onSuccess(ResponseEntity entity) {
							// If a response arrives but is not a success, the server's "msg" is
							// shown and the page stays open so the user can confirm again.
							if (entity.isSuccessResult()) {
								MessageUtils.showMessage(MakeCellRemindActivity.this, "添加成功！！！");
								// RESULT_OK tells the opening page that a reminder was added.
								setResult(RESULT_OK);
								finish();

							} else {
								MessageUtils.showMessage(MakeCellRemindActivity.this.mThis, JsonUtils.getStr(entity.getResponse(), "msg"));
							}
						}

						@InjectHttpErr
						private void onFailure(ResponseEntity entity) {
							// Request errors also show the response's "msg" text.
							MessageUtils.showMessage(MakeCellRemindActivity.this, JsonUtils.getStr(entity.getResponse(), "msg"));
						}
					});
		}else{
			MessageUtils.showMessage(mThis, "请选择你需要提醒的号码!");
		}



	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the last ringtone preview's player.
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops any vibration preview when the page leaves the screen.
		if (vibrator != null) {
			vibrator.cancel();
		}
	}
	// 页面数据-----------------------------------------------------
	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button make_cell_confirm_btn;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button make_cell_cancel_btn;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView vibration;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView listen;
		private WheelView counts;
	}
}
