package com.wellebex.base;

import android.os.Bundle;

import com.wellebex.manager.CommonManager;

import org.json.JSONObject;

/**
 * Template screen: initView builds the views, then fillData gets the screen's "data" payload.
 */
public abstract class BaseActivity2 extends BaseActivity {

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
        // initView runs first so that fillData can fill views that already exist. fillData gets
        // null when the style has no "data".
        initView();
        fillData(CommonManager.parseToData(json));
    }

    protected abstract void initView();

    protected abstract void fillData(JSONObject data);
}
