/*
 * Builds its layout in code: a horizontal tab bar above a scrolling text view, fed by parallel
 * lists of titles and texts and an index of the selected tab. Every mutator stores its value and
 * calls refresh, which rebuilds all tab views from the stored fields. Before onCreateView runs,
 * refresh does nothing, and onCreateView calls it to replay the state, so setup and the setters
 * work before or after the view exists.
 */
package com.wellebex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs over a text area; tapping a tab shows its text. setup fills the tabs from a
 * doctor's data, and the setters restyle the tabs already shown.
 */
public class AbsTabFragment extends Fragment {
	/**
	 * Null until onCreateView; refresh treats null as a sign that there is no view to update yet.
	 */
	private LinearLayout mTabBar;
	private TextView mContent;
	/**
	 * mTitles and mTexts are parallel: entry i is tab i's title and the text shown while tab i is
	 * selected.
	 */
	private List<String> mTitles = new ArrayList<String>();
	private List<String> mTexts = new ArrayList<String>();
	private int mSelected;
	private boolean mFillTab;
	private int mTabHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
	private int[] mMargins = new int[4];
	private int mSelectedTextColor = 0xff000000;
	private int mTextColor = 0xff888888;
	private int mTabBackground;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 10dp converted to pixels, e.g. 20 px at density 2.0.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		mTabBar = new LinearLayout(getActivity());
		layout.addView(mTabBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mContent = new TextView(getActivity());
		mContent.setPadding(pad, pad, pad, pad);
		ScrollView scroll = new ScrollView(getActivity());
		scroll.addView(mContent);
		layout.addView(scroll, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		refresh();
		return layout;
	}

	/**
	 * The doctor may be under "doc" or be the object itself; its "resume" becomes the
	 * introduction tab.
	 */
	public void setup(JSONObject data) {
		JSONObject doc = JsonUtils.getJson(data, "doc");
		if (doc == null) {
			doc = data;
		}
		mTitles.clear();
		mTexts.clear();
		mTitles.add("简介");
		mTexts.add(JsonUtils.getStr(doc, "resume"));
		// Reset to the first tab because the old index may point past the new lists.
		mSelected = 0;
		refresh();
	}

	public int getTabCount() {
		return mTitles.size();
	}

	/** true: the tabs share the whole width; false: each is as wide as its title. */
	public void setFillTab(boolean fill) {
		mFillTab = fill;
		refresh();
	}

	/** Tab height and margins, in pixels. */
	public void setTabHeightAndMargin(int height, int left, int top, int right, int bottom) {
		mTabHeight = height;
		mMargins = new int[] { left, top, right, bottom };
		refresh();
	}

	public void setTabTextStyle(int selectedColor, int normalColor) {
		mSelectedTextColor = selectedColor;
		mTextColor = normalColor;
		refresh();
	}

	public void setTabBackground(int color) {
		mTabBackground = color;
		refresh();
	}

	/** Renames the tabs in order. */
	public void resetTab(String... titles) {
		// Stops at the shorter list: with one tab, resetTab("A", "B") renames only the first tab,
		// drops "B" and adds no tab.
		for (int i = 0; i < titles.length && i < mTitles.size(); i++) {
			mTitles.set(i, titles[i]);
		}
		refresh();
	}

	private void refresh() {
		if (mTabBar == null) {
			return;
		}
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		// All tabs are recreated on each call, so colors, sizes and listeners always follow the
		// current fields.
		mTabBar.removeAllViews();
		for (int i = 0; i < mTitles.size(); i++) {
			final int index = i;
			TextView tab = new TextView(getActivity());
			tab.setText(mTitles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, pad / 2, pad, pad / 2);
			tab.setTextColor(i == mSelected ? mSelectedTextColor : mTextColor);
			// mTabBackground starts at 0, a fully transparent color, until setTabBackground
			// changes it.
			tab.setBackgroundColor(mTabBackground);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSelected = index;
					refresh();
				}
			});
			// With mFillTab each tab gets width 0 and weight 1, so the bar's width is split
			// equally; otherwise its width wraps its title and its weight is 0.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					mFillTab ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT, mTabHeight, mFillTab ? 1 : 0);
			lp.setMargins(mMargins[0], mMargins[1], mMargins[2], mMargins[3]);
			mTabBar.addView(tab, lp);
		}
		// A selection past the texts shows no text instead of throwing.
		mContent.setText(mSelected < mTexts.size() ? mTexts.get(mSelected) : null);
	}
}
