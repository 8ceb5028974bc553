/*
 * Searches doctors, sections and departments as the user types and lists the hits grouped under
 * header rows. afterTextChanged stores the trimmed text in searchTxt, stamps it onto the three
 * header objects and calls requestSearch, which sends the keyword and the configured hospital id.
 * A reply whose keyword no longer matches the field is dropped; otherwise searchList is rebuilt
 * and the adapter refreshed. Tapping a row picks a screen by which id the row carries: docId opens
 * a doctor schedule, sectId or deptId a doctor list. requestDepartmentList separately loads the
 * departments for a section and opens the department list.
 */
package com.wellebex.activity.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.newregister.RegDepartmentListActivity;
import com.wellebex.activity.newregister.v2.ExpertListActivity;
import com.wellebex.activity.newregister.v2.ExpertScheduleActivity;
import com.wellebex.adapter.SearchAdapter;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.DoctorDataNew;
import com.wellebex.medclientengine.object.SectionData;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_search)
public class SearchActivity extends HsBaseActivity implements TextWatcher {

	/**
	 * Only search_cancel sends clicks to click(View); the list and the text field get their
	 * listeners in renderContentView.
	 */
	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView search_cancel;
		private ClearEditText search;
		private ListView search_list;
	}

	/**
	 * Built on searchList; each change to that list in this class is followed by
	 * notifyDataSetChanged.
	 */
	private SearchAdapter searchAdapter;

	@InjectAll
	Views vs;

	private static final String TAG = SearchActivity.class.getName();

	/**
	 * Trimmed field text; it is null until the first edit, and that is the value the adapter
	 * receives at construction.
	 */
	String searchTxt;

	/**
	 * Header rows, each marked by a single key; the same objects are reused on every search, and
	 * their guanjian value is overwritten with the current keyword.
	 */
	JSONObject docTitle = new JSONObject();
	JSONObject secTitle = new JSONObject();
	JSONObject depTitle = new JSONObject();
	
	List<JSONObject> docList = new ArrayList<JSONObject>();
	List<JSONObject> secList = new ArrayList<JSONObject>();
	List<JSONObject> depList = new ArrayList<JSONObject>();
	/**
	 * Flat list shown by the adapter: for each non-empty group, in doctor, section, department
	 * order, a header object followed by that group's items.
	 */
	List<JSONObject> searchList = new ArrayList<JSONObject>();
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject jo) {
		searchAdapter = new SearchAdapter(mThis,searchList,searchTxt);
		vs.search_list.setAdapter(searchAdapter);
		vs.search.addTextChangedListener(this);
		JsonUtils.put(docTitle,"doc_title","医生");
		JsonUtils.put(secTitle,"sec_title","科室");
		JsonUtils.put(depTitle,"dep_title","门诊");
		vs.search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The first of docId, sectId and deptId that is non-null decides the target, so a
				// row with a docId opens the schedule even if it also has a sectId.
				JSONObject json = searchList.get(position);
				String docId=JsonUtils.getStr(json, "docId");
				String sectId = JsonUtils.getStr(json, "sectId");
				String deptId=JsonUtils.getStr(json, "deptId");
				if (docId != null) {
					DoctorDataNew doctorDataNew = new DoctorDataNew(json);
					JSONObject jsonObject=doctorDataNew.toJson();
					// A single space, not an empty string, is sent for hosDistId and deptId on the
					// doctor path.
					JsonUtils.put(jsonObject,"hosDistId"," ");
					JsonUtils.put(jsonObject,"sectId",doctorDataNew.getSectId());
					JsonUtils.put(jsonObject,"deptId"," ");
					openActivity(makeStyle(ExpertScheduleActivity.class,mModuleType,doctorDataNew.getName(),"back","返回",null,null),jsonObject.toString());
				} else if (sectId != null) {
					SectionData sectionData = new SectionData(json);
					JSONObject sectionJson =sectionData.toJson();
					JsonUtils.put(sectionJson,"hosDistId","");
					JsonUtils.put(sectionJson,"sectId",sectionData.getSectId());
					String title = sectionData.getSectName();
				// Titles longer than 8 characters are cut to 8 with "..." added; a 10-character
				// name shows its first 8 characters and then "...".
				if(title.length()>8){
					title = title.substring(0,8)+"...";
				}
					openActivity(makeStyle(ExpertListActivity.class,mModuleType,title,"back","返回",null,null),sectionJson.toString());
				} else if (deptId != null) {
					DepartmentData departmentData = new DepartmentData(json);
					JSONObject jsonObject=departmentData.toJson();
					JsonUtils.put(jsonObject,"hosDistId",departmentData.getHosDistId());
					JsonUtils.put(jsonObject,"sectId",departmentData.getSectId());

					String title = departmentData.getDeptName();
					// Same 8-character cut as the section branch, with a guard against an empty or
					// null name.
					if(!TextUtils.isEmpty(title) && title.length()>8){
						title = title.substring(0,8)+"...";
					}
					// flag 1 is added only on the department path; the section path opens the same
					// screen without it.
					JsonUtils.put(jsonObject,"flag",1);
					openActivity(makeStyle(ExpertListActivity.class,mModuleType,title,"back","返回",null,null),jsonObject.toString());
				}
			}
		});
	}

	/**
	 * 请求分诊之后的科室列表数据
	 * 
	 * @param sectionData
	 *            分诊之后的科室信息
	 */
	protected void requestDepartmentList(final SectionData sectionData) {
		// hosDistId goes out as an empty string; the reply is passed on with flag 1, empty
		// district fields and the section itself added.
		JSONObject params= new JSONObject();
		JsonUtils.put(params,"hosDistId","");
		JsonUtils.put(params, "sectId", sectionData.getSectId());
		String url = UrlConfig.getRequestUrl(mThis, 788, params);
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity r) {
				if (r.isSuccessResult()) {
					JSONObject data = r.getResponse();
					JsonUtils.put(data,"flag",1);
					JsonUtils.put(data,"hosDistId","");
					JsonUtils.put(data,"districtName","");

					JsonUtils.put(data,"sectionData",sectionData.toJson());
					String name = sectionData.getSectName();
					// The full section name becomes the title here, without the 8-character cut
					// used on the item-click paths.
					openActivity(makeStyle(RegDepartmentListActivity.class,mModuleType,name,"back","返回",null,null),data.toString());

				} else {
					MessageUtils.showMessage(mThis, r.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity r) {
				Log.i(TAG, r.getMessage());
				MessageUtils.showMessage(mThis,
						getResources().getString(R.string.request_fail));
			}
		});
	}

	/**
	 * Clearing the text fires afterTextChanged, which sends no request for empty text, so the list
	 * is cleared here directly.
	 */
	private void click(View v) {
		if(v==vs.search_cancel){
            vs.search.setText("");
			searchList.clear();
			searchAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Stored before the empty check, so searchTxt also becomes empty when the field is
		// cleared.
		searchTxt = vs.search.getText().toString().trim();
		// Every non-empty edit sends a request; replies can arrive out of order, and only one for
		// the keyword still typed fills the list.
		if(searchTxt.length()!=0){
			JsonUtils.put(docTitle,"guanjian",searchTxt);
			JsonUtils.put(secTitle,"guanjian",searchTxt);
			JsonUtils.put(depTitle,"guanjian",searchTxt);

			requestSearch();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	private void requestSearch(){
		// The keyword is captured when the request is sent; success compares it with the live
		// field text to drop stale replies.
		final String sVal = searchTxt;
		JSONObject search = new JSONObject();
		JsonUtils.put(search,"sVal", searchTxt);
		// hospital_id is read from the Ioc configuration, not from this screen.
		JsonUtils.put(search,"hosId", Ioc.getIoc().getConfigValue("hospital_id"));

		String url = UrlConfig.getRequestUrl(mThis, 4866, search);
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity r) {
				if (!sVal.equals(vs.search.getText().toString().trim())) {
					return;
				}
				if (r.isSuccessResult()) {
				JSONObject data = r.getResponse();
				// The list is cleared only when a current, successful reply arrives, so the old
				// rows stay visible while a request is pending.
				searchList.clear();
					try {
						// getJSONArray throws if any of the three keys is missing; groups already
						// added stay, later ones are skipped, and the finally block still
						// refreshes the list.
						JSONArray docJarr = data.getJSONArray("docItems");
						JSONArray secJarr = data.getJSONArray("sectItems");
						JSONArray depJarr = data.getJSONArray("deptItems");
						if(docJarr.length()>0){
							searchList.add(docTitle);
							for (int i = 0; i < docJarr.length(); i++) {
								searchList.add(docJarr.getJSONObject(i));
							}
						}
						if(secJarr.length()>0){
							searchList.add(secTitle);
							for (int i = 0; i < secJarr.length(); i++) {
								searchList.add(secJarr.getJSONObject(i));
							}
						}
						if(depJarr.length()>0){
							searchList.add(depTitle);
							for (int i = 0; i < depJarr.length(); i++) {
								searchList.add(depJarr.getJSONObject(i));
							}
						}


						} catch (JSONException e) {
						e.printStackTrace();
					}finally {
						// searchTxt is reset from the field, which the stale-reply check has just
						// shown equals sVal.
						searchTxt = vs.search.getText().toString().trim();
						searchAdapter.notifyDataSetChanged();
					}
					

				} else {
					// A reply that isn't a success result shows its message and leaves the list as
					// it was.
					MessageUtils.showMessage(mThis, r.getMessage());
				}
			}

			@InjectHttpErr
			private void onFailure(ResponseEntity r) {
				Log.i(TAG, r.getMessage());
				MessageUtils.showMessage(mThis,
						getResources().getString(R.string.request_fail));
			}
		});
	}

}
