/*
 * Builds a scrolling view in code, with no layout resource, that shows an article's title above
 * its body text.
 */
package com.wellebex.medclientuikit.fragment.media;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a plain-text article: its "title" above its "content". The article JSON comes as a string
 * under the "data" argument.
 */
public class TextMediaFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		JSONObject article;
		try {
			article = new JSONObject(getArguments().getString("data"));
		} catch (JSONException e) {
			// A malformed "data" string falls back to an empty object, so the view is still built
			// and both texts are read from that object.
			article = new JSONObject();
		}
		// 12 dp in pixels, truncated by the cast: density 2.0 gives 24, density 1.5 gives 18.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(getActivity());
		title.setTextSize(20);
		title.setText(JsonUtils.getStr(article, "title"));
		layout.addView(title);
		TextView content = new TextView(getActivity());
		content.setTextSize(16);
		// Top padding only, so the body sits one pad below the title while the layout's own
		// padding handles the edges.
		content.setPadding(0, pad, 0, 0);
		content.setText(JsonUtils.getStr(article, "content"));
		layout.addView(content);
		// A ScrollView takes a single direct child, so the vertical layout wraps both texts and
		// long content scrolls.
		ScrollView scroll = new ScrollView(getActivity());
		scroll.addView(layout);
		return scroll;
	}
}
