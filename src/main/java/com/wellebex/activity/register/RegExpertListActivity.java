/*
 * Lists the doctors of one department for booking. renderContentView reads the hospital id "hid"
 * and a DepartmentData from the passed data, then regExpert requests code 780 for that department.
 * A successful result is parsed into DoctorData and shown with DoctorListAdapter. Tapping a doctor
 * requests code 776 with the department id and the doctor's id, then opens RegDoctorBaseActivity
 * with that response plus hid and the doctor's JSON. The depId and hospId fields, set in
 * renderContentView, are read later inside these nested callbacks.
 */
package com.wellebex.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.depart.RegDoctorBaseActivity;
import com.wellebex.adapter.DoctorListAdapter;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 挂号专家列表Activity
 * 
 */
@InjectLayer(R.layout.activity_expert_list)
public class RegExpertListActivity extends HsBaseActivity {
	private JSONObject json;
	private List<DoctorData> dataList;
	@InjectAll
	Views vs;
	private String depId;
	private DepartmentData departmentData;
	private String hospId;

	class Views {
		ListView mLeft;
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject entityData) {
		JSONObject data = CommonManager.parseToData(entityData);
		hospId = JsonUtils.getStr(data, "hid");
		departmentData = new DepartmentData(data);
		depId = departmentData.getID();
		regExpert(departmentData);
	}

	/**
	 * The id sent comes from the departmentData field rather than the parameter, so
	 * renderContentView must assign that field first.
	 */
	void regExpert(DepartmentData depData) {
		JSONObject urlParam = new JSONObject();
		try {
			urlParam.put("id", departmentData.getID());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String reqUrl = UrlConfig.getRequestUrl(mThis, 780, urlParam);
		CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {

			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				// 加载失败
				Toast.makeText(RegExpertListActivity.this, "网络请求失败", Toast.LENGTH_LONG).show();
			}

			@InjectHttpOk
			private void success(ResponseEntity entity) {
				System.out.println(entity);
				// A result the server marks as unsuccessful is ignored without any message.
				if (entity.isSuccessResult()) {
					JSONObject json = entity.getResponse();
					dataList = DoctorData.parseDoctorListData(json);
					// Only a non-null empty list shows the no-doctors message; otherwise the list
					// and its click handler are installed.
					if (dataList != null && dataList.size() == 0) {
						MessageUtils.showMessage(mThis, "该科室没有医生数据！");
					} else {
						DoctorListAdapter adapter = new DoctorListAdapter(dataList);
						vs.mLeft.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						vs.mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								DoctorData item = (DoctorData) parent.getItemAtPosition(position);
								final JSONObject doctorJson = item.toJson();
								// 接口 776

								final JSONObject urlParam = new JSONObject();
								try {
									urlParam.put("depId", depId);
									// If the doctor JSON has no "id", getString throws. The
									// exception is printed and the request goes out without that
									// parameter.
									urlParam.put("id", doctorJson.getString("id"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								String url = UrlConfig.getRequestUrl(mThis, 776, urlParam);

								CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
									@InjectHttpOk
									protected void onsuccess(ResponseEntity entity) {
										JSONObject json = entity.getResponse();

										// The schedule response is extended with the hospital id
										// and the full doctor JSON under "doc" before it is passed
										// as a string to the next screen.
										JsonUtils.put(json, "hid", hospId);
										JsonUtils.put(json, "doc", doctorJson);
										openActivity(makeStyle(RegDoctorBaseActivity.class, mModuleType, "预约挂号", "back", "返回", null, null), json.toString());

									}
									@InjectHttpErr
									protected void onfail(ResponseEntity entity) {
										// On failure the user sees the "msg" field of the
										// response.
										JSONObject json = entity.getResponse();
										MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
									}
								});
							}
						});
					}
				}
			}
		});
	}
}
