package com.wellebex.medclientuikit.fragment.media;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows an HTML article: its "content" is loaded as an HTML page. The article JSON comes as a
 * string under the "data" argument.
 */
public class HtmlMediaFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The WebView is the whole layout, and no XML is inflated.
		WebView webView = new WebView(getActivity());
		try {
			JSONObject article = new JSONObject(getArguments().getString("data"));
			// content is HTML text, not a URL. With a null base URL, relative links resolve
			// against about:blank.
			webView.loadDataWithBaseURL(null, JsonUtils.getStr(article, "content"), "text/html", "utf-8", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return webView;
	}
}
