/*
 * Shows hospital sections in a grid and routes a tap either straight to that section's expert list
 * or, when a flag is passed in, through a department request first. renderContentView reads flag,
 * hosDistId and districtName from the launch data and builds the adapter from the section list in
 * that same data. requestDepartment forwards those values, together with the response, to
 * RegDepartmentListActivity.
 */
package com.wellebex.activity.newregister;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.pc.base.BaseActivity;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.doctor.SectionExpertListActivity;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.SectionData;
import com.wellebex.util.TypedAdapter;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;
import com.medutilities.PixValue;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_section_list)
public class RegSectionListActivity extends HsBaseActivity {
	@SuppressWarnings("unused")
	private static final String TAG = RegSectionListActivity.class.getName();
	
	@InjectAll 
    Views vs;
	
	/**
	 * -1 means no flag was given; any other value sends taps through requestDepartment.
	 */
	private int flag = -1;
	private List<SectionData> listData = null;
	private SectionAdapter adapter = null;
	private String hosDistId;
	private String districtName;
	
	class Views {
		private GridView section_list;
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject object) {
		
		JSONObject data = CommonManager.parseToData(object);
		
		flag = JsonUtils.getInt(data, "flag");
		hosDistId = JsonUtils.getStr(data, "hosDistId");
		districtName = JsonUtils.getStr(data, "districtName");
		
		listData = SectionData.parseToList(data);
		adapter = new SectionAdapter(mThis, listData);
		vs.section_list.setAdapter(adapter);
		
		vs.section_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SectionData sectionData = adapter.getItem(position);
				
				if (flag != -1) {
					requestDepartment(sectionData);
				} else {
					String name = sectionData.getSectName();
					// Titles longer than 10 characters are cut to the first 10 plus "...", so a
					// 12-character name becomes 13 characters; names of 10 or fewer stay whole.
					if (name.length() > 10) {
						name = name.substring(0, 10) + "...";
					}
					openActivity(makeStyle(SectionExpertListActivity.class, mModuleType, name, "back", "返回", null, null), sectionData.toJson().toString());
				}
				
			}

		});
		
	}
	
	/**
	 * Requests the departments of one section in the current district, then passes flag,
	 * hosDistId, districtName and the section JSON along with the response so the next screen
	 * keeps the same context.
	 */
	protected void requestDepartment(final SectionData sectionData) {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "hosDistId", hosDistId);
		JsonUtils.put(json, "sectId", sectionData.getSectId());
		String url = UrlConfig.getRequestUrl(mThis, 788, json);
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			
			@InjectHttpOk
			private void success(ResponseEntity response) {
				if (response.isSuccessResult()) {
					JSONObject json = response.getResponse();
					JsonUtils.put(json, "flag", flag);
					JsonUtils.put(json, "hosDistId", hosDistId);
					JsonUtils.put(json, "districtName", districtName);
					JsonUtils.put(json, "sectionData", sectionData.toJson());
					// The title is the section name with the district in full-width parentheses,
					// cut by the same 10-character rule.
					String name = sectionData.getSectName() + "（" + districtName + "）";
					if (name.length() > 10) {
						name = name.substring(0, 10) + "...";
					}
					openActivity(makeStyle(RegDepartmentListActivity.class, mModuleType, name, "back", "返回", null, null), json.toString());
				} else {
					MessageUtils.showMessage(mThis, response.getMessage());
				}
			}
				
			@InjectHttpErr
			private void fail(ResponseEntity response) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
				
		});
		
	}


	/**
	 * Single-type grid adapter: every cell uses type 0 and is a centred TextView with a selector
	 * background.
	 */
	public class SectionAdapter extends TypedAdapter<SectionData> {

		public SectionAdapter(BaseActivity mThis, List<SectionData> listData) {
			super(listData);
		}

		@Override
		protected int getType(int position) {
			return 0;
		}

		@Override
		protected int getTypeCount() {
			return 1;
		}

		@Override
		protected View getTypedView(int position, int type, ViewGroup root) {
			// Cell height is a third of the screen width by integer division; for example, 1080 px
			// wide gives 360 px tall cells.
			TextView v = (TextView) LayoutInflater.from(root.getContext()).inflate(R.layout.grid_item, root, false);
			v.setBackgroundResource(R.drawable.selector_module_bg_right);
			v.setGravity(Gravity.CENTER);
			v.getLayoutParams().height = PixValue.metrics.widthPixels / 3;
			return v;
		}

		@Override
		protected void getTypedViewValue(ViewGroup root, View typedView, int position, int type) {

			TextView v = (TextView) typedView;

			final SectionData sectionData = getItem(position);
			if (sectionData != null) {
				v.setText(sectionData.getSectName());
			}
		}

	}
	
}
