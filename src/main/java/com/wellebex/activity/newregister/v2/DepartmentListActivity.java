/*
 * Lists the outpatient clinics of one section and opens the next screen for the chosen one. The
 * flag in the incoming JSON picks the source: 1 takes the list from that JSON, and 2 sends request
 * 788 with hosDistId and sectId. A tap sends the clinic's JSON, plus those two ids, to the expert
 * list for flag 1 or to the schedule screen for flag 2. deptList is shared by the adapter and the
 * click listener and must be set before either reads it.
 */
package com.wellebex.activity.newregister.v2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.util.ViewHolder;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 门诊列表。
 */
@InjectLayer(value = R.layout.activity_department_list, parent = R.id.layout_main)
public class DepartmentListActivity extends HsBaseActivity {

	@InjectView
	private ListView department_list;
	
	private RegDeptAdapter adapter;
	
	private List<DepartmentData> deptList;
	
	private String hosDistId;   //医院区域ID用于门诊列表请求。
	
	private String sectId;
	
	/**
	 * Stays -1 until read; any value other than 1 or 2 loads no list.
	 */
	private int flag = -1;
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {

		JSONObject data = CommonManager.parseToData(json);
		
		flag = JsonUtils.getInt(data, "flag");
		hosDistId = JsonUtils.getStr(data, "hosDistId");
		sectId = JsonUtils.getStr(data, "sectId");
		
		if(flag == 1){
			deptList = DepartmentData.parseDepartmentListData(data);
			// An empty list shows a message and returns before the click listener is set.
			if (deptList.size() == 0){
				MessageUtils.showMessage(mThis, "无门诊信息");
				return;
			}
			adapter = new RegDeptAdapter();
			department_list.setAdapter(adapter);
		}else if(flag == 2){
			// Loads in the background. The listener below is set at once, but rows exist only
			// after the response fills deptList.
			initData();
		}
		
		department_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				DepartmentData department = deptList.get(position);
				JSONObject json = department.toJson();
				JsonUtils.put(json, "hosDistId", hosDistId);
				JsonUtils.put(json, "sectId", sectId);
				String title = department.getDeptName();
				// Null or empty names are kept as they are; a 12-character name becomes 8
				// characters plus "...".
				if(!TextUtils.isEmpty(title) && title.length() > 8)
					title = title.substring(0, 8) + "...";
				if(flag == 1){
					// The expert list is told flag 1 explicitly; the schedule screen gets no flag.
					JsonUtils.put(json, "flag", 1);
					openActivity(makeStyle(ExpertListActivity.class, mModuleType, title, "back", "返回", null, null),
							json.toString());
				}
				else if(flag == 2){
					openActivity(makeStyle(DepartmentScheduleActivity.class, mModuleType, title, "back", "返回", null, null),
							json.toString());
				}
			}
			
		});
		
	}
	
	/***
	 * 初始化页面数据
	 */
	private void initData() {
		// Requests the clinics of the stored district and section with request 788, so hosDistId
		// and sectId must already be read from the incoming data.
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "hosDistId", hosDistId);
		JsonUtils.put(json, "sectId", sectId);
		String url = UrlConfig.getRequestUrl(mThis, 788, json);
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {

			@InjectHttpOk
			private void success(ResponseEntity entity) {
				JSONObject jsonObject = entity.getResponse();
				if (entity.isSuccessResult()) {
					deptList = DepartmentData.parseDepartmentListData(jsonObject);
					if (deptList.size() == 0)
						MessageUtils.showMessage(mThis, "无门诊信息");
					else {
						adapter = new RegDeptAdapter();
						department_list.setAdapter(adapter);
					}

				} else {

					// On an unsuccessful result, the entity's own message is shown.
					MessageUtils.showMessage(mThis, entity.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));

			}
		});
	}
	
	/**
	 * Reads deptList directly, so a new adapter is attached only after deptList holds a non-empty
	 * list.
	 */
	public class RegDeptAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return deptList.size();
		}

		@Override
		public DepartmentData getItem(int position) {
			return deptList.get(position);
		}

		@Override
		public long getItemId(int id) {
			// The row position doubles as the item id.
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated only when no recycled view is given; the ViewHolder in the tag
			// holds the one text view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mThis).inflate(
						R.layout.small_department_list_item, null);
				holder.label1 = (TextView) convertView.findViewById(R.id.sm_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DepartmentData data = getItem(position);
			if(data != null){
				holder.label1.setText(data.getDeptName());
			}
			return convertView;
		}
		
	}
	
}
