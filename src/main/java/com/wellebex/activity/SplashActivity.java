/*
 * Shows the splash layout for one second, then opens the welcome pages on a first run or the timed
 * splash otherwise, and closes itself on both paths.
 */
package com.wellebex.activity;

import android.os.Bundle;
import android.os.Handler;

import com.android.pc.utilsplus.FileUtils;
import com.wellebex.application.MedicalApplication;
import com.wellebex.base.BaseActivity;
import com.wellebex.zeryy.R;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
        addMainView(R.layout.activity_splash);
        gotoNextActivity();
    }

    private void gotoNextActivity() {
        //获取第一次运行状态信息
        String strSP = MedicalApplication.application.getData("first_run", 2);
        final boolean bFirst;
        // An empty stored value means the flag was never written, so this counts as a first run;
        // otherwise Boolean.valueOf parses it, and any text other than "true" (ignoring case)
        // counts as not first.
        if("".equals(strSP)){//初始状态
        	bFirst = true;
        } else {
            bFirst = Boolean.valueOf(strSP);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	if(bFirst){
            		// Only the first-run path sets up the homebanner file path before opening the
            		// welcome pages.
            		FileUtils.setRootFilePath(mThis, "homebanner", 4);
					openActivity(makeStyle(WelcomeActivity.class, 0, null, null, null, null, null), null);
				} else {
					openActivity(makeStyle(SplashAfterActivity.class, 0, null, null, null, null, null), null);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
                // finish runs on both paths, so going back does not return to this splash.
                finish();
            }
        }, 1000);


    }
}
