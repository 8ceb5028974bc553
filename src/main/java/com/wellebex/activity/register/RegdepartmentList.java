/*
 * Shows the departments from the passed data in a grid, and a tap opens the next screen according
 * to the app's doctor_mode setting. Only mode 2 does anything: it opens RegExpertListActivity with
 * the department's JSON and the current title. The grid adapter shades cells by position and
 * enabled state.
 */
package com.wellebex.activity.register;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.adapter.GridAdapter;
import com.wellebex.application.AppConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(R.layout.activity_register_dep)
public class RegdepartmentList extends HsBaseActivity {

	String hospId;

	class Views {
		GridView cate_grid;
	}

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject entityData) {

		JSONObject data = CommonManager.parseToData(entityData);
		List<DepartmentData> listData = DepartmentData.parseDepartmentListData(data);
		// hid is read from the raw entityData, not from the parsed data used for the list.
		hospId = JsonUtils.getStr(entityData, "hid");
		vs.cate_grid.setAdapter(new GridAdapter(vs.cate_grid, listData) {
			@Override
			protected void getTypedViewValue(ViewGroup parent, View typedView, int position, int type) {
				TextView v = (TextView) typedView;
				DepartmentData item = (DepartmentData) getItem(position);
				v.setText(item != null ? item.getName() : null);

				// Enabled cells at even positions get the blue background, and odd or disabled
				// cells get the right background. For example, position 0 is blue and position 1
				// is not.
				v.setBackgroundResource(isEnabled(position) && position % 2 == 0 ? R.drawable.selector_module_bg_blue
						: R.drawable.selector_module_bg_right);
			}
		});

		vs.cate_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DepartmentData depData = (DepartmentData) parent.getItemAtPosition(position);
				request(depData);
			}
		});

	}

	private void request(DepartmentData depData) {
		JSONObject depJson = depData.toJson();
		// doctor_mode is read again on every tap, so the setting in effect at tap time decides
		// what opens.
		int doctorMode = AppConfig.versionParamInteger(this, "doctor_mode");
		// Modes 1 and 3, and any other value, leave the user on this screen.
		switch (doctorMode) {
		case 1:
			break;
		case 2:
			openActivity(makeStyle(RegExpertListActivity.class, mModuleType, mTitle, "back", "返回", null, null),
					depJson.toString());
			break;
		case 3:
			break;
		default:
			break;
		}

	}

}
