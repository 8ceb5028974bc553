/*
 * Shows the result of a fee or balance query as a web page. The query type `freeType`, the card
 * `c` and the name `n` arrive in the JSON passed in, as `FeeValiCardActivity` sends them.
 * `renderContentView` picks the page path and `t` flag from `freeType`, syncs cookies for the URL,
 * then loads the URL in a JavaScript-enabled WebView. A progress dialog is shown until a page
 * finishes loading.
 */
package com.wellebex.activity.feequery;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.application.AppConfig;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_feedetail)
public class FeeDetailActivity extends HsBaseActivity {

	class Views {
		private WebView fee_webview;

	}

	@InjectAll Views vs;
	private ProgressDialog progress;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {

		JSONObject data = CommonManager.parseToData(json);

		// Types 1 and 2 use the patient content page with `t=0` and `t=1`, and types 3 and 4 use
		// the fees content page with `t=0` and `t=1`. For example, type 4 with hid H builds base +
		// fees API + `/hospitals/H/patient/fees/content.html?c=…&n=…&t=1`.
		int freeType = JsonUtils.getInt(data, "freeType");// 本地查询类型

		String url = "";
		String base = UrlConfig.getHospitalServerUrl(this);
		UrlConfig.getApiUrl(this, "hos");
		// 医院id，未传入时使用默认配置
		String hid = JsonUtils.getStr(data, "hid");
		// Without a hid in the input, the app's configured hospital ID is used.
		if (hid == null) {
			hid = AppConfig.getHospitalID(this);
		}

		// Any other `freeType` leaves `url` as the empty string.
		if (freeType == 1) {
			url = base + UrlConfig.getApiUrl(this, "patient")
					+ "/hospitals/" + hid + "/patient/content.html?c="
					+ JsonUtils.getStr(data, "c") + "&n="
					+ JsonUtils.getStr(data, "n") + "&t=0";
		} else if (freeType == 2) {
			url = base + UrlConfig.getApiUrl(this, "patient")
					+ "/hospitals/" + hid + "/patient/content.html?c="
					+ JsonUtils.getStr(data, "c") + "&n="
					+ JsonUtils.getStr(data, "n") + "&t=1";
		} else if (freeType == 3) {
			url = base + UrlConfig.getApiUrl(this, "fees")
					+ "/hospitals/" + hid + "/patient/fees/content.html?c="
					+ JsonUtils.getStr(data, "c") + "&n="
					+ JsonUtils.getStr(data, "n") + "&t=0";
		} else if (freeType == 4) {
			url = base + UrlConfig.getApiUrl(this, "fees")
					+ "/hospitals/" + hid + "/patient/fees/content.html?c="
					+ JsonUtils.getStr(data, "c") + "&n="
					+ JsonUtils.getStr(data, "n") + "&t=1";
		}

		// Runs before `loadUrl` so the page request carries the synced cookies.
		AppConfig.synCookies(this, url);
		vs.fee_webview.getSettings().setJavaScriptEnabled(true);
		vs.fee_webview.loadUrl(url);

		// Being cancelable lets the user dismiss the dialog if the page never finishes loading.
		progress = ProgressDialog.show(this, "", "Loading...");
		progress.setCancelable(true);

		vs.fee_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url); // 使用当前WebView处理跳转
				return true; // true表示此事件在此处被处理，不需要再广播
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// `onPageFinished` fires for every page loaded in the WebView, and the dialog may
				// already be dismissed or cancelled, so it is checked first.
				if (progress.isShowing()) {
					progress.dismiss();
				}
			}
		});

	}
}
