/*
 * Loads the knowledge boards with request 1280 and shows their names in a grid. Tapping a board
 * sends request 1282 with that board's JSON as parameters. The board is added to the reply as
 * "top", and the article list opens titled with the board's name. mBoards is written by the load
 * reply and read by itemClick, so taps rely on the grid having been filled from it; positions line
 * up because names are added in array order.
 */
package com.wellebex.activity.healthpedia;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 健康百科: the knowledge boards (request 1280) in a grid; a board's articles (request 1282) open
 * in KnowledgeArticleListActivity with the board as "top", which HealthpediaActivity reads.
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_knowledge_main)
public class KnowledgeMainActivity extends HsBaseActivity {

	@InjectAll
	Views vs;
	/**
	 * Shared between the load reply and the click handler.
	 */
	private JSONArray mBoards;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		// The board list is requested with no parameters.
		String reqUrl = UrlConfig.getRequestUrl(mThis, 1280, new JSONObject());
		CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity en) {
				if (en.isSuccessResult()) {
					mBoards = JsonUtils.getJsonArray(en.getResponse(), "items");
					List<String> names = new ArrayList<String>();
					for (int i = 0; mBoards != null && i < mBoards.length(); i++) {
						names.add(JsonUtils.getStr(JsonUtils.getJson(mBoards, i), "name"));
					}
					// The cell layout is an image item, and only its text view receives the board
					// name.
					vs.knowledge_grid.setAdapter(new ArrayAdapter<String>(mThis, R.layout.grid_image_item,
							R.id.knowledge_textview, names));
				} else {
					MessageUtils.showMessage(mThis, en.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity en) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}

	private void itemClick(AdapterView<?> parent, View view, int position, long id) {
		// Final so the anonymous handler can attach it to the reply.
		final JSONObject board = JsonUtils.getJson(mBoards, position);
		String reqUrl = UrlConfig.getRequestUrl(mThis, 1282, board);
		CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity en) {
				if (en.isSuccessResult()) {
					// The board rides along under "top" so KnowledgeArticleListActivity can hand
					// it to each article it opens.
					JSONObject data = JsonUtils.put(en.getResponse(), "top", board);
					openActivity(makeStyle(KnowledgeArticleListActivity.class, mModuleType,
							JsonUtils.getStr(board, "name"), "back", "返回", null, null), data.toString());
				} else {
					MessageUtils.showMessage(mThis, en.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity en) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}

	class Views {
		@InjectBinder(listeners = OnItemClick.class, method = "itemClick")
		GridView knowledge_grid;
	}
}
