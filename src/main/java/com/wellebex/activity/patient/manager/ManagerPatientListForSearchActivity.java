/*
 * Fetches the user's patients with one GET request and returns the tapped one to the caller as an
 * OK result under the "data" extra. renderContentView sends the request, and a successful response
 * goes to operateSuccess. operateSuccess parses the response into patientList and picks a display
 * by module type. In the registration module every patient is shown through the inner adapter,
 * whose card area opens a card picker; the picker's result updates that patient in place. In other
 * modules only patients whose psv flag is "Y" are copied into patientListForShow and shown.
 */
package com.wellebex.activity.patient.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.wellebex.medclientengine.object.CardData;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.util.ModuleConstants;
import com.wellebex.util.ViewHolder;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 *********************************************************************
 * @类描述 ：管理就诊人
 * 
 * @包名 ：com.wellebex.activity.patient.manager
 * 
 *********************************************************************
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_manager_patient_list)
public class ManagerPatientListForSearchActivity extends HsBaseActivity {

	class Views {
		private ListView manager_patient_list;// 就诊人列表控件
		private ImageView manager_patient_img_no_data;
	}

	@InjectAll
	Views vs;

	private ManagerPatientListAdapter adapter;
	private RegisterPatientListAdapter registerAdapter;

	/**
	 * Holds every parsed patient and is replaced on each parse; the registration adapter and the
	 * add-limit check read it.
	 */
	private List<PatientDataNew> patientList = new ArrayList<PatientDataNew>();
	/**
	 * Only filled outside the registration module, by appending, so it starts empty and is never
	 * reassigned.
	 */
	private List<PatientDataNew> patientListForShow = new ArrayList<PatientDataNew>();

	/**
	 * Position of the row whose card area was tapped last; onActivityResult uses it to find the
	 * patient for the returned card. Stays -1 until a row is tapped.
	 */
	private int selectedId = -1;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		// 请求所有(含卡信息)就诊人
		String requestUrl = UrlConfig.getRequestUrl(mThis,
				536, new JSONObject());
		// A transport error shows a generic failure text, while a response that is not a success
		// shows the server's own message.
		CloudUtils.sendGetRequest(requestUrl, true, mThis,
				new JsonResultHandler() {
					@InjectHttpOk
					private void success(ResponseEntity r) {

						if (r.isSuccessResult()) {
							operateSuccess(r.getResponse()); // 操作成功时需要处理的内容
						} else {
							MessageUtils.showMessage(mThis, r.getMessage());
						}
					}

					@InjectHttpErr
					private void fail(ResponseEntity r) {
						MessageUtils.showMessage(mThis,
								getResources().getString(R.string.request_fail));
					}
				});
	}

	private void operateSuccess(JSONObject response) {

		patientList = PatientDataNew.parseToList(response);
		// Registration mode lists every patient, even one without a bound card, so a card can be
		// chosen from the row.
		if (ModuleConstants.MODULE_TYPE_REG == mModuleType) {
			registerAdapter = new RegisterPatientListAdapter();
			vs.manager_patient_list.setAdapter(registerAdapter);
		} else {
			// For example, flags Y, N, Y put the first and third patients into patientListForShow,
			// and row 1 then means the third patient.
			if (patientList != null && patientList.size() > 0) {
				for (int i = 0; i < patientList.size(); i++) {
					PatientDataNew patientData = patientList.get(i);
					if ("Y".equals(patientData.getPsvFlag())) {
						patientListForShow.add(patientData);
					}
				}
			}
			// 对无现就诊人卡增加提示
			if (patientListForShow == null
					|| patientListForShow.size() == 0) {
				// With nothing to show, the empty-state image replaces the list; the empty adapter
				// is still attached below.
				vs.manager_patient_img_no_data.setVisibility(View.VISIBLE);
				vs.manager_patient_list.setVisibility(View.GONE);
			}
			adapter = new ManagerPatientListAdapter(patientListForShow);
			vs.manager_patient_list.setAdapter(adapter);
		}

		vs.manager_patient_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				PatientDataNew patientData = null;
				// Position indexes the list behind the adapter set for the same mode, so these
				// branches must match operateSuccess.
				if (ModuleConstants.MODULE_TYPE_REG == mModuleType) {
					patientData = patientList.get(position);
				} else {
					patientData = patientListForShow.get(position);
				}
				setResult(RESULT_OK,
						getIntent().putExtra("data", patientData));
				finish();
			}
		});
	}

	@Override
	protected void clickRightButton(View view) {
		// Counts all patients, not only the shown ones, so outside registration mode the cap of 10
		// can be hit with fewer rows visible.
		if (patientList.size() >= 10) {
			MessageUtils.showMessage(mThis, "就诊人最多只能添加10人");
		} else {
			openActivity(makeStyle(ManagerPatientAddActivity.class, mModuleType,
					"添加就诊人", "back", "返回", null, "提交"), null);
		}

	}

	/*************************** [挂号部分代码开始] ************************************************************************************* */

	/**
	 * 处理用户为就诊人添加卡的操作
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1010 is the request code the card-area click passes to openActivityForResult.
		if (requestCode == 1010) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// The card's number, name and psv flag are copied onto the patient at
					// selectedId, and only registration mode refreshes its list.
					CardData card = (CardData) data.getSerializableExtra("data");
					// 以Id方式处理
					patientList.get(selectedId).setHosPatCardNo(
							card.getHosPatCardNo());
					patientList.get(selectedId).setCardName(card.getCardName());
					patientList.get(selectedId).setPsvFlag(card.getPsvFlag());
					if (ModuleConstants.MODULE_TYPE_REG == mModuleType) {
						registerAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Reads patientList live, so edited entries show after notifyDataSetChanged; the position is
	 * also the item id.
	 */
	public class RegisterPatientListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return patientList.size();
		}

		@Override
		public PatientDataNew getItem(int position) {
			return patientList.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mThis).inflate(
						R.layout.activity_manager_patient_list_register_item,
						null);
				holder.label1 = (TextView) convertView
						.findViewById(R.id.manager_patient_name);
				holder.label2 = (TextView) convertView
						.findViewById(R.id.manager_patient_card);
				holder.label3 = (TextView) convertView
						.findViewById(R.id.manager_patient_card_text);
				holder.image1 = (ImageView) convertView
						.findViewById(R.id.manager_patient_confirm_imaage);
				holder.liLayout = (LinearLayout) convertView
						.findViewById(R.id.choose_card_layout);
				holder.view = convertView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final PatientDataNew p = getItem(position);
			if (p != null) {
				holder.label1.setText(p.getPatientName());

				// A patient with no card number or name gets placeholder text and hides the number
				// and check image; a name alone still shows, with an empty number.
				if (p.getHosPatCardNo() == null && p.getCardName() == null) {
					holder.label2.setText("未绑定病案号");
					holder.label3.setVisibility(View.GONE);
					holder.image1.setVisibility(View.GONE);

				} else {
					holder.label2.setVisibility(View.VISIBLE);
					holder.label2.setText(p.getCardName() + "：");
					holder.label3.setVisibility(View.VISIBLE);
					holder.label3
							.setText(p.getHosPatCardNo() == null ? "" : p
									.getHosPatCardNo());
					// onActivityResult may overwrite this flag from a newly chosen card.
					if ("Y".equals(p.getPsvFlag())) {
						holder.image1.setVisibility(View.VISIBLE);

					} else {
						holder.image1.setVisibility(View.GONE);
					}
				}

				holder.liLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each bind sets a fresh listener, so a recycled row points at its current
						// position and patient.
						selectedId = position;
						JSONObject json = new JSONObject();
						JsonUtils.put(json, "patient", p.toJson());
						// Sends the patient as JSON under "patient" to the card picker.
						openActivityForResult(
								1010,
								makeStyle(
										ManagerPatientCardListForRegisterActivity.class,
										mModuleType, "就诊人绑定帐号", "back",
										"返回", null, "添加"), json.toString());
					}
				});
			}
			return convertView;
		}
	}
	/*************************** [挂号部分代码结束] ************************************************************************************* */
}
