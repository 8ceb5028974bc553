/*
 * Shows the sicknesses returned for one symptom and lets the user open one of them.
 * renderContentView sends request 1555 with the data parsed from the incoming JSON. On success,
 * each "items" entry becomes a SicknessData that is stored in mList, and its name is fed to a
 * plain ArrayAdapter, so list positions and mList indices line up. itemClick relies on that match
 * to pick the tapped sickness and pass its JSON to the detail screen. A failed request only shows
 * a message.
 */
package com.wellebex.activity.diagnose;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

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
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The sicknesses of a symptom for a crowd (request 1555 with {id, crowds}); one opens its
 * department in SicknessDetailForSymptomActivity.
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_symptom_list)
public class SymptomListActivity2 extends HsBaseActivity {

	@InjectAll
	Views vs;
	/**
	 * Indexed by list position in itemClick, so it must be filled in the same order as the
	 * adapter's names.
	 */
	private List<SicknessData> mList = new ArrayList<SicknessData>();

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		String reqUrl = UrlConfig.getRequestUrl(mThis, 1555, CommonManager.parseToData(json));
		CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity en) {
				if (en.isSuccessResult()) {
					JSONArray items = JsonUtils.getJsonArray(en.getResponse(), "items");
					List<String> names = new ArrayList<String>();
					// With the null check in the loop condition, a reply without "items" gives an
					// empty list rather than a crash.
					for (int i = 0; items != null && i < items.length(); i++) {
						SicknessData data = new SicknessData(JsonUtils.getJson(items, i));
						mList.add(data);
						names.add(data.name);
					}
					// The row layout holds more than text, so the adapter is told which text view
					// receives each name.
					vs.symptom_list_list.setAdapter(new ArrayAdapter<String>(mThis, R.layout.item_symptom_list,
							R.id.item_symptom_list_name_text, names));
				} else {
					MessageUtils.showMessage(mThis, en.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity en) {
				// Transport failures get the generic string resource, not a server message.
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}

	private void itemClick(AdapterView<?> parent, View view, int position, long id) {
		// Names were added in the same loop as mList, so the tapped position is a direct index
		// into it.
		SicknessData data = mList.get(position);
		openActivity(makeStyle(SicknessDetailForSymptomActivity.class, mModuleType, data.name, "back", "返回", null,
				null), data.toJson().toString());
	}

	class Views {
		@InjectBinder(listeners = OnItemClick.class, method = "itemClick")
		ListView symptom_list_list;
	}
}
