/*
 * Takes the article out of the nested style JSON and keeps only its content and created values.
 * The base class then prints just these two values as paragraphs.
 */
package com.wellebex.fragment.healthpedia;

import com.wellebex.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文字文章: "data" is the screen's whole style, whose own "data" holds the article_data.
 */
public class KnowledgeArticalFragment extends HealthpediaFragment {

	@Override
	protected JSONObject getContent(String data) throws JSONException {
		JSONObject article = JsonUtils.getJson(CommonManager.parseToData(new JSONObject(data)), "article_data");
		// A new object with only these two keys, so no other article field reaches the text.
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "content", JsonUtils.getStr(article, "content"));
		JsonUtils.put(json, "created", JsonUtils.getStr(article, "created"));
		return json;
	}
}
