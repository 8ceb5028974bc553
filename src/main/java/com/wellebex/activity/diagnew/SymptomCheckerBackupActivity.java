/*
 * Lets the user pick a crowd, then a region of a body picture, and opens the symptom list of a
 * part in that region. renderContentView turns each PARTS entry into BodyPartData on the
 * BodyPartView and registers this activity as its listener. A tap on a region hands its JSON to
 * onBodyPartClicked, which builds request 1553 from it. The part names in the response fill a
 * BodyPartDialog, and the picked part goes on with the current mCrowds.
 */
package com.wellebex.activity.diagnew;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.diagnose.BodyPartDialog;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.BodyPartData;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.widget.BodyPartView;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 智能导诊: the crowd (sex: 1 男, 0 女) is picked, then a region of the body picture; its parts
 * (request 1553) are offered in a dialog, and the chosen one opens its symptoms with {crowds, id}.
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_symptom_checker_backup)
public class SymptomCheckerBackupActivity extends HsBaseActivity implements BodyPartView.IBodyPartClickListener {

	/** id, name and polygon (pixels of R.drawable.body_part) of each region */
	private static final String[][] PARTS = { { "1", "头部", "0,0,240,0,240,120,0,120" },
			{ "2", "胸部", "0,120,240,120,240,240,0,240" }, { "3", "腹部", "0,240,240,240,240,360,0,360" },
			{ "4", "四肢", "0,360,240,360,240,480,0,480" } };

	@InjectAll
	Views vs;
	/**
	 * Starts at 1 to match the man button shown as chosen. It is read when a part is picked in the
	 * dialog, not when the region is tapped.
	 */
	private int mCrowds = 1;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		ArrayList<BodyPartData> list = new ArrayList<BodyPartData>();
		for (String[] part : PARTS) {
			// Each polygon string is parsed into the shape first; the id and name are set
			// afterwards on that object.
			BodyPartData data = BodyPartData.fromString(part[2]);
			data.ID = part[0];
			data.name = part[1];
			list.add(data);
		}
		// The polygons in PARTS are in this drawable's pixels, so they line up with this bitmap.
		vs.symptom_checker_body.setImageBitmapResetBase(ToolUtils.getBitmap(this, R.drawable.body_part), true);
		vs.symptom_checker_body.setDataList(list);
		vs.symptom_checker_body.setListener(this);
		// The chosen crowd's button is the disabled one, so man starts disabled to match mCrowds
		// 1.
		vs.symptom_checker_man.setEnabled(false);
	}

	private void click(View v) {
		// Any view other than the man button, which here means the woman button, selects 0.
		mCrowds = v == vs.symptom_checker_man ? 1 : 0;
		// For example, pressing woman gives mCrowds 0, enables man and disables woman.
		vs.symptom_checker_man.setEnabled(mCrowds == 0);
		vs.symptom_checker_woman.setEnabled(mCrowds == 1);
	}

	@Override
	public void onBodyPartClicked(String strName, JSONObject obj) {
		String reqUrl = UrlConfig.getRequestUrl(mThis, 1553, obj);
		CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity en) {
				if (en.isSuccessResult()) {
					showParts(JsonUtils.getJsonArray(en.getResponse(), "items"));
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

	private void showParts(final JSONArray items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		// A missing items array leaves the dialog empty.
		for (int i = 0; items != null && i < items.length(); i++) {
			adapter.add(JsonUtils.getStr(JsonUtils.getJson(items, i), "name"));
		}
		final BodyPartDialog dialog = new BodyPartDialog(this, adapter);
		dialog.setOnSelectedListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				// Dialog rows were added in array order, so the position indexes items directly.
				JSONObject part = JsonUtils.getJson(items, position);
				JSONObject json = new JSONObject();
				JsonUtils.put(json, "crowds", mCrowds);
				JsonUtils.put(json, "id", JsonUtils.getStr(part, "id"));
				openActivity(makeStyle(SymptomListBackupActivity.class, mModuleType, JsonUtils.getStr(part, "name"),
						"back", "返回", null, null), json.toString());
			}
		});
		dialog.show();
	}

	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		Button symptom_checker_man;
		@InjectBinder(listeners = OnClick.class, method = "click")
		Button symptom_checker_woman;
		BodyPartView symptom_checker_body;
	}
}
