/*
 * Shows a banner's link inside a web view. The link is read from the passed data, unwrapped once
 * more when it is itself JSON, and loaded with a plain WebViewClient so that pages stay in the
 * view.
 */
package com.wellebex.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * Shows the page a home banner links to.
 */
@InjectLayer(value = R.layout.activity_banner, parent = R.id.layout_main)
public class BannerActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	class Views {
		public WebView banner_webview;
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		String link = JsonUtils.getStr(CommonManager.parseToData(json), "link");
		// ImagePagerAdapter wraps the link twice: {"link":"{\"link\":url}"}.
		try {
			// When the link is plain text the parse throws, and the link is used as it was read.
			link = new JSONObject(link).getString("link");
		} catch (Exception e) {
		}
		vs.banner_webview.setWebViewClient(new WebViewClient());
		vs.banner_webview.loadUrl(link);
	}
}
