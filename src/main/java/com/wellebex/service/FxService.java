/*
 * Shows a small floating window above other apps with a department name and a queue number.
 * onCreate adds the window and finds its views once; each onStartCommand parses the content extra
 * and rewrites the two text views, so repeated alerts reuse one window. The window's button calls
 * stopSelf, and onDestroy then removes the window. The text views are found only in onCreate,
 * which the service lifecycle runs before the first onStartCommand.
 */
package com.wellebex.service;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FxService extends Service {
	private static final String TAG = "FxService";
	WindowManager mWindowManager;
	WindowManager.LayoutParams wmParams;
	Button mFloatView;
	TextView tv_queue_name;
	TextView tv_queue_id;
	LinearLayout mFloatLayout;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String content = intent.getExtras().getString("content");
		String department = "";
		String queueNum = "";
		// When the content does not parse, both values stay empty, so the window shows blank text
		// instead of the previous alert's.
		try {
			JSONObject json = new JSONObject(content);	
			department = JsonUtils.getStr(json, "department");
			queueNum  = JsonUtils.getStr(json, "queueNum");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		tv_queue_name.setText(department);
		tv_queue_id.setText(queueNum);
		// A restart after the system kills the service gets the last intent again, never a null one.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "oncreat");
		createFloatView();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void createFloatView(){
		wmParams = new WindowManager.LayoutParams();
		Application application = getApplication();
		mWindowManager = (WindowManager)application.getSystemService(WINDOW_SERVICE);
		// TYPE_PHONE puts the view above ordinary app windows; FLAG_NOT_FOCUSABLE sends key input
		// to the window behind, while the button still gets touches.
		wmParams.type = LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.CENTER;
		wmParams.x = 0;
		wmParams.y = 0;
		wmParams.width = LayoutParams.WRAP_CONTENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;
		LayoutInflater inflater = LayoutInflater.from(getApplication());
		// With a null root, the layout root's own layout_ attributes are ignored; size and
		// position come from wmParams instead.
		mFloatLayout = (LinearLayout) inflater.inflate(R.layout.float_layout, null);
		mWindowManager.addView(mFloatLayout, wmParams);		
		Log.i(TAG, "mFloatLayout-->left" + mFloatLayout.getLeft());
		Log.i(TAG, "mFloatLayout-->right" + mFloatLayout.getRight());
		Log.i(TAG, "mFloatLayout-->top" + mFloatLayout.getTop());
		Log.i(TAG, "mFloatLayout-->bottom" + mFloatLayout.getBottom());
		tv_queue_id = (TextView) mFloatLayout.findViewById(R.id.tv_queue_id);
		tv_queue_name = (TextView) mFloatLayout.findViewById(R.id.tv_queue_name);
		mFloatView = (Button)mFloatLayout.findViewById(R.id.float_id);
		// Measuring with UNSPECIFIED specs gives the button a measured size at once, before the
		// window has laid it out, for the size logs below.
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED), 
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		Log.i(TAG, "Width/2--->" + mFloatView.getMeasuredWidth()/2);
		Log.i(TAG, "Height/2--->" + mFloatView.getMeasuredHeight()/2);
		mFloatView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stopSelf();				
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy in which the window view was never inflated.
		if(mFloatLayout != null){
			mWindowManager.removeView(mFloatLayout);
		}
	}
}
