/*
 * Shows a four-second countdown splash and then opens MainActivity with a fade transition. A
 * TimeCount timer updates the seconds label on each tick. When it finishes, it sends
 * COUNTDOWN_FINISHED to handler, whose callback opens the main screen and finishes this one;
 * onDestroy cancels the timer.
 */
package com.wellebex.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.base.BaseActivity;
import com.wellebex.zeryy.R;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class SplashAfterActivity extends BaseActivity {
    private RelativeLayout bgRelayout;
    /**
     * Static, so each new instance replaces it; onFinish sends through whichever handler was
     * assigned last.
     */
    private static Handler handler;
    private static final int COUNTDOWN_FINISHED = 0;
    private TextView timeText;
    private TimeCount time;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
        addMainView(R.layout.activity_splash);
        bgRelayout =(RelativeLayout)findViewById(R.id.splash_rel);
        timeText = (TextView)findViewById(R.id.splash_desc_timer);
        bgRelayout.setBackground(getResources().getDrawable(R.drawable.splash_timer));
        timeText.setVisibility(View.VISIBLE);

        // 4000 ms in total with 1000 ms ticks.
        time = new TimeCount(4000, 1000);
        // The timer starts before handler is assigned; this works because onFinish fires on the
        // main thread seconds later, after renderContentView has set handler.
        time.start();

        // The timer sends COUNTDOWN_FINISHED when it finishes, which opens the main screen and closes
        // this one.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {

                    case COUNTDOWN_FINISHED:
                                openActivity(
                                        makeStyle(MainActivity.class, 0, getResources().getString(R.string.app_name), "uikit_header_navdrawer", "左边", null, null), null);
                        overridePendingTransition(R.anim.fade_in, R.anim.wellebex_anim_magnify_fade_out);
                        finish();
                        break;

                }
                // Returning false lets the Handler also run its own handleMessage, which is not
                // overridden here.
                return false;
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the page before the countdown ends keeps it from opening the main screen.
        time.cancel();
    }

    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            Message msg = new Message();
            msg.what = COUNTDOWN_FINISHED;
            // Sending a message rather than navigating here means the screen change runs inside
            // the handler's callback.
            handler.sendMessage(msg);

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division truncates, so 2500 ms left shows "2".
            timeText.setText(millisUntilFinished / 1000 + "");
        }
    }
}
