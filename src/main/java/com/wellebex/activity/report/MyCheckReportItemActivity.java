/*
 * Shows one report's HTML, taken from the "obj" field of the unwrapped data, in a WebView.
 */
package com.wellebex.activity.report;

import android.os.Bundle;
import android.webkit.WebView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 报告项详情
 * */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_mycheckreportitem)
public class MyCheckReportItemActivity extends HsBaseActivity {

	@InjectView
	private WebView report_webview;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject result) {
		result = CommonManager.parseToData(result);
		// JavaScript is enabled before loading, and the HTML is loaded as UTF-8 text/html with a
		// null base URL.
		report_webview.getSettings().setJavaScriptEnabled(true);
		report_webview.loadDataWithBaseURL(null, JsonUtils.getStr(result, "obj"),
				"text/html", "utf-8", null);

	}
}
