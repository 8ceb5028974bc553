/*
 * Runs a two-level picker. On render it reads the flag and hospital district from the incoming
 * JSON and sends request 801 for section types. When that succeeds, it fills the left list, marks
 * the first type and sends request 802 for that type's sections in the district. Tapping a type
 * repeats request 802 for it. Tapping a section passes the section's JSON, with the district id,
 * district name and sectId, to the expert list for flag 1 or the clinic list for flag 2. typeList,
 * sectionList, hosDistrictData and flag are shared between the render step and the asynchronous
 * callbacks.
 */
package com.wellebex.activity.newregister.v2;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.search.SearchActivity;
import com.wellebex.adapter.SectionAdapter;
import com.wellebex.adapter.SectionTypeAdapter;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.HosDistrictData;
import com.wellebex.medclientengine.object.SectTypeData;
import com.wellebex.medclientengine.object.SectionData;
import com.wellebex.widget.MyListView;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 选择科室类型
 *
 */
@InjectLayer(value = R.layout.activity_choose_dept_type, parent = R.id.layout_main)
public class ChooseDeptTypeActivity extends HsBaseActivity {
	
	@InjectAll
	Views vs;
	
	//科室类型集合
	private List<SectTypeData> typeList;
	//科室集合
	private List<SectionData> sectionList;
	//科室类型adapter
	private SectionTypeAdapter sectionTypeAdapter;
	//科室adapter
	private SectionAdapter sectionAdapter;
	
	private HosDistrictData hosDistrictData;
	
	/**
	 * Stays -1 until renderContentView reads it. Only 1 and 2 make a section tap open a screen;
	 * any other value makes the tap do nothing.
	 */
	private int flag = -1;
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		setRightSecondButton(R.drawable.image_search);
		
		JSONObject data = CommonManager.parseToData(json);
		flag = JsonUtils.getInt(data, "flag");
		// The same data also describes the district. Its id goes into every section request and is
		// forwarded with the chosen section.
		hosDistrictData = new HosDistrictData(data);
		
		
		// Only the type request is sent here. The first section request is chained from its
		// success handler, so the first sections load only after the types arrive.
		requestDeptType();
		
		vs.dept_type_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or beyond typeList's size are ignored.
				if(position < typeList.size()){
					sectionTypeAdapter.setSelectedPosition(position);
					sectionTypeAdapter.notifyDataSetInvalidated();
					
					requestDeptList(typeList.get(position).getStId(), position);
				}
			}
		});
	}
	
	/**
	 * Sends request 802 for the sections of type stId in the current district. On success the list
	 * replaces sectionList and gets a new SectionAdapter, which is also given the type's position.
	 */
	protected void requestDeptList(String stId, final int position){
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "stId", stId);
		JsonUtils.put(json, "hosDist", hosDistrictData.getHosDistId());
		String url = UrlConfig.getRequestUrl(mThis, 802, json);
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				JSONObject response = entity.getResponse();
				if(entity.isSuccessResult()){
					// sectionList is replaced on every successful response, and the section click
					// listener reads the field at tap time, so taps use the latest list.
					sectionList = SectionData.parseToList(response);
					// On an empty result a message is shown, and the previous type's sections
					// are taken off the screen.
					if(sectionList.size() == 0){
						MessageUtils.showMessage(mThis, "无科室信息");
						vs.dept_list.setAdapter(null);
					}else{
						sectionAdapter = new SectionAdapter(mThis, sectionList, position);
						vs.dept_list.setAdapter(sectionAdapter);
						vs.dept_list.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if(position <= sectionList.size() - 1){
									SectionData sectionData = sectionList.get(position);
									JSONObject sectionJson = sectionData.toJson();
									// DepartmentListActivity reads hosDistId and sectId back from
									// this JSON to build its own request.
									JsonUtils.put(sectionJson, "hosDistId", hosDistrictData.getHosDistId());
									JsonUtils.put(sectionJson, "hosDistName", hosDistrictData.getDistName());
									JsonUtils.put(sectionJson, "sectId", sectionData.getSectId());
									String title = sectionData.getSectName();
									// Long names are cut for the title bar. A 10-character name
									// becomes its first 8 characters plus "...", 11 in all; names
									// of 8 or fewer stay whole.
									if(title.length() > 8){
										title = title.substring(0, 8) + "...";
									}
									if(flag == 1){
										openActivity(makeStyle(ExpertListActivity.class
												, mModuleType, title, "back", "返回", null, null)
										, sectionJson.toString());
									}else if(flag == 2){
										// The clinic list loads its data by request when flag is
										// 2, so the flag is added here. The flag 1 branch sends
										// the section JSON without adding it.
										JsonUtils.put(sectionJson, "flag", 2);
										openActivity(makeStyle(DepartmentListActivity.class
												, mModuleType, title, "back", "返回", null, null)
										, sectionJson.toString());
									}
									
								}
							}
							
						});
					}
				 	
				}else{
					MessageUtils.showMessage(mThis, JsonUtils.getStr(response, "msg"));
				}
			}
			
			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
			
		});
		
	}
	
	
	private void requestDeptType(){
		String url = UrlConfig.getRequestUrl(mThis, 801, new JSONObject());
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				JSONObject json = entity.getResponse();
				if(entity.isSuccessResult()){
					typeList = SectTypeData.parseToList(json);
					if(typeList.size() == 0){
						MessageUtils.showMessage(mThis, "无数据");
					}else{
						sectionTypeAdapter = new SectionTypeAdapter(mThis, typeList);
						vs.dept_type_list.setAdapter(sectionTypeAdapter);
						// The first type's sections are requested as soon as the type list is
						// shown, and the first row is then marked selected to match.
						requestDeptList(typeList.get(0).getStId(), 0);
						
						sectionTypeAdapter.setSelectedPosition(0);
						sectionTypeAdapter.notifyDataSetInvalidated();
						
					}
					
				}else{
					MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
				}
			}
			
			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
			
		});
	}
	
	
	@Override
	protected void clickRightImage(View v) {
		// Opens the search screen with module type 32 and no extra data.
		openActivity(makeStyle(SearchActivity.class, 32, "搜索", "back", "返回", null, null), null);
	}

	class Views{
		private MyListView dept_type_list;
		private MyListView dept_list;
	}
	
}
