/*
 * Shows the app name from the string resource and the version from AppConfig, with a label in
 * front.
 */
package com.wellebex.activity.leftmenu;

import android.os.Bundle;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.application.AppConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.zeryy.R;

import org.json.JSONObject;

/**
 * 关于我们：应用名称和版本
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_about)
public class AboutActivity extends HsBaseActivity {

    @InjectAll
    Views vs;

    @Override
    public void renderContentView(Bundle params, JSONObject json) {
        vs.about_name_text.setText(R.string.app_name);
        // The version is looked up from AppConfig each time the screen renders.
        vs.about_version_text.setText("版本 " + AppConfig.getAppVersion(this));
    }

    class Views {
        public TextView about_name_text;
        public TextView about_version_text;
    }
}
