/*
 * Abstract list of the user's patients, where subclasses decide what a tap does through
 * toTargetActivity. Request 536 loads the list on render and again on each restart. Each reply
 * replaces patientList, switches between the empty image and the list, and rebuilds the adapter
 * and listener. A tap passes on the patient, its position and its JSON with "position" added. The
 * right button enforces a limit of ten patients before opening the add screen.
 */
package com.wellebex.activity.patient.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.adapter.ManagerPatientListAdapter;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 管理就诊人列表（含医院卡信息）
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_manager_patient_list)
public abstract class ManagerPatientListActivity extends HsBaseActivity {

	class Views {
		private ListView manager_patient_list;
		private ImageView manager_patient_img_no_data;
	}

	@InjectAll
	Views vs;

	/**
	 * Starts empty, so a right-button tap before the first reply counts zero patients.
	 */
	private List<PatientDataNew> patientList = new ArrayList<PatientDataNew>();

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		requestPatients();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从添加、绑卡或详情页面返回时刷新
		requestPatients();
	}

	private void requestPatients() {
		String url = UrlConfig.getRequestUrl(mThis, 536, new JSONObject());
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity r) {
				if (r.isSuccessResult()) {
					operateSuccess(r.getResponse());
				} else {
					MessageUtils.showMessage(mThis, r.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity r) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}

	private void operateSuccess(JSONObject response) {
		// Replaced as a whole. The listener reads the field at tap time, so it sees the latest
		// list.
		patientList = PatientDataNew.parseToList(response);
		boolean empty = patientList.size() == 0;
		vs.manager_patient_img_no_data.setVisibility(empty ? View.VISIBLE : View.GONE);
		// Unlike on the card screen, the list is hidden when there is nothing to show.
		vs.manager_patient_list.setVisibility(empty ? View.GONE : View.VISIBLE);
		vs.manager_patient_list.setAdapter(new ManagerPatientListAdapter(patientList));
		vs.manager_patient_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PatientDataNew patientData = patientList.get(position);
				JSONObject js = patientData.toJson();
				// The list position is added to the patient's JSON before it is handed to the
				// subclass.
				JsonUtils.put(js, "position", position);
				toTargetActivity(patientData, position, js);
			}
		});
	}

	@Override
	protected void clickRightButton(View view) {
		// Counts the last loaded list. Example: with 9 patients the add screen opens; with 10 the
		// limit message shows instead.
		if (patientList.size() >= 10) {
			MessageUtils.showMessage(mThis, "就诊人最多只能添加10人");
		} else {
			// Null content, so the add screen starts with no patient data.
			openActivity(makeStyle(ManagerPatientAddActivity.class, mModuleType,
					"添加就诊人", "back", "返回", null, "提交"), null);
		}
	}

	/**
	 * 点击就诊人：js 为该就诊人的 JSON（含 position）
	 */
	public abstract void toTargetActivity(PatientDataNew patientData, int position, JSONObject js);

}
