/*
 * Lists the article titles from "items" of the data passed in, and opens the tapped article.
 * renderContentView keeps both the parsed data and its items array in fields, because itemClick
 * later reads the article by position and the "top" board from them. Titles are added in array
 * order, so a list position is also an index into mItems.
 */
package com.wellebex.activity.healthpedia;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Articles ("items", each shown by its "title"): my favourites (reply of request 1037) or a
 * board's articles with the board under "top". One opens in HealthpediaActivity, with that board
 * (or, for a favourite, the article's own "board") as "top".
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_knowledge_article_list)
public class KnowledgeArticleListActivity extends HsBaseActivity {

	@InjectAll
	Views vs;
	/**
	 * Kept so itemClick can look up "top" at tap time.
	 */
	private JSONObject mData;
	private JSONArray mItems;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		mData = CommonManager.parseToData(json);
		mItems = JsonUtils.getJsonArray(mData, "items");
		List<String> titles = new ArrayList<String>();
		for (int i = 0; mItems != null && i < mItems.length(); i++) {
			titles.add(JsonUtils.getStr(JsonUtils.getJson(mItems, i), "title"));
		}
		vs.knowledge_article_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}

	private void itemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mItems directly, since titles were added in the same order.
		JSONObject article = JsonUtils.getJson(mItems, position);
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "article_data", article);
		JSONObject top = JsonUtils.getJson(mData, "top");
		// Example: when the list was opened from the board grid, "top" is present and every
		// article gets that board. For favourites there is no "top", so each article's own "board"
		// is sent instead.
		JsonUtils.put(json, "top", top != null ? top : JsonUtils.getJson(article, "board"));
		openActivity(makeStyle(HealthpediaActivity.class, mModuleType, JsonUtils.getStr(article, "title"), "back",
				"返回", null, null), json.toString());
	}

	class Views {
		@InjectBinder(listeners = OnItemClick.class, method = "itemClick")
		ListView knowledge_article_list;
	}
}
