/*
 * Shows the share link text and the barcode image named in the data passed in.
 */
package com.wellebex.activity.leftmenu;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 分享到：显示分享服务器回复的邀请二维码（barcode）和邀请链接（shareContent）
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_friends)
public class FriendsActivity extends HsBaseActivity {

    @InjectAll
    Views vs;

    @Override
    public void renderContentView(Bundle params, JSONObject json) {
        JSONObject data = CommonManager.parseToData(json);
        vs.friends_link_text.setText(JsonUtils.getStr(data, "shareContent"));
        // Universal Image Loader loads the URL asynchronously into the view; the loader must
        // already be initialised by the app.
        ImageLoader.getInstance().displayImage(JsonUtils.getStr(data, "barcode"), vs.friends_barcode_image);
    }

    class Views {
        public ImageView friends_barcode_image;
        public TextView friends_link_text;
    }
}
