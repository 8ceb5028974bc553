/*
 * Builds the account menu screen and routes taps on its rows. onCreateView finds the rows,
 * attaches this fragment as their click listener, hides the password row unless the user type is
 * 1, and reads patientMode from the app config. onClick tells rows apart by object identity. Some
 * rows open a screen directly, while the personal, knowledge and doctor rows first send a GET
 * request (codes 516, 1037 and 1056) and open their screen with the response only when it reports
 * success.
 */
package com.wellebex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.depart.RegisterListActivity;
import com.wellebex.activity.healthpedia.KnowledgeArticleListActivity;
import com.wellebex.activity.patient.PatientListToMyActivity;
import com.wellebex.activity.patient.manager.ManagerPatientListDetailActivity;
import com.wellebex.activity.register.MyDoctorListActivity;
import com.wellebex.activity.user.UserPasswordActivity;
import com.wellebex.activity.user.UserPersonalActivity;
import com.wellebex.application.AppConfig;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.base.HsBaseFragment;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

public class MyFragment extends HsBaseFragment implements View.OnClickListener {

	private Button btnSignout;
	private RelativeLayout lytPatient;
	private RelativeLayout lytFriends;
	private RelativeLayout lytPersonal;
	private RelativeLayout lytRecord;
	private RelativeLayout lytPassword;
	private RelativeLayout lytKnowledge;//我的百科
	private RelativeLayout lytDoctor;//我的医生
	private RelativeLayout lytReport;
	private RelativeLayout lytHistoryReport;
	private TextView patientView;
	@Override
	public void onClick(View v) {
		// Signing out also resets the user type to 1 and blanks the password before the host
		// activity closes. Type 1 is the value that shows the password row the next time this
		// screen is built.
		if (v == btnSignout) {
			UserManager.userSignout(mParent);
			UserManager.setUserType(mParent, 1);
			UserManager.setPassword(mParent, "");
			mParent.finish();
		} else if(v == lytPersonal){
			// The URL is built with empty parameters. Any exception while building or sending it
			// is printed, and the tap then has no visible effect.
			try {
				String reqUrl = UrlConfig.getRequestUrl(mParent, 516, new JSONObject());
				CloudUtils.sendGetRequest(reqUrl, true, mParent, new JsonResultHandler(){
					@InjectHttpOk
					private void success(ResponseEntity entity) {
						if (entity.isSuccessResult()) {
							// Success passes the response body as a string to the personal screen.
							// A non-success result shows the server's message, and a transport
							// error shows the generic request_fail text.
							mParent.openActivity(mParent.makeStyle(UserPersonalActivity.class, 1, "个人信息", "back", "返回", null, null), entity.getContentAsString());
						} else {
							MessageUtils.showMessage(mParent, entity.getMessage());
						}
					}

					@InjectHttpErr
					private void fail(ResponseEntity entity) {
						MessageUtils.showMessage(mParent, getResources().getString(R.string.request_fail));
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(v == lytPassword){
			mParent.openActivity(mParent.makeStyle(UserPasswordActivity.class, 1, "修改密码", "back", "返回", null, null), null);
		} else if(v == lytPatient){
			// The patient screen depends on patientMode, which is read in onCreateView. For any
			// value other than 1 or 2 the tap does nothing.
			if(patientMode == 1){
				mParent.openActivity(mParent.makeStyle(PatientListToMyActivity.class, 1, "就诊人信息列表", "back", "返回", null, null), null);
			}else if(patientMode == 2){
				// Mode 2 opens the manager list and passes 新增 as an extra argument that the plain
				// list does not get.
				mParent.openActivity(mParent.makeStyle(ManagerPatientListDetailActivity.class, 1, "就诊人信息列表", "back", "返回", null, "新增"), null);
			}
			
		} else if(v == lytRecord){
			mParent.openActivity(mParent.makeStyle(RegisterListActivity.class, 1, "预约记录", "back", "返回", null, null), null);
			
		} else if(v == lytKnowledge){
			try {
				String reqUrl = UrlConfig.getRequestUrl(mParent, 1037, new JSONObject());
				CloudUtils.sendGetRequest(reqUrl, true, mParent, new JsonResultHandler() {
					@InjectHttpOk
					private void success(ResponseEntity entity) {
						if (entity.isSuccessResult()) {
							// Passes the whole response JSON as a string. A non-success result
							// shows the response's msg field instead.
							mParent.openActivity(mParent.makeStyle(KnowledgeArticleListActivity.class, 1, "我的百科", "back", "返回", null, null),entity.getResponse().toString());
						} else {
							MessageUtils.showMessage(activity, JsonUtils.getStr(entity.getResponse(), "msg"));
						}
					}

					@InjectHttpErr
					private void fail(ResponseEntity entity) {
						MessageUtils.showMessage(activity, getResources().getString(R.string.request_fail));
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(v == lytDoctor){
			try {
				String reqUrl = UrlConfig.getRequestUrl(mParent, 1056, new JSONObject());
				CloudUtils.sendGetRequest(reqUrl, true, mParent, new JsonResultHandler() {
					@InjectHttpOk
					private void success(ResponseEntity entity) {
						if (entity.isSuccessResult()) {
						JSONObject json = entity.getResponse();
						mParent.openActivity(mParent.makeStyle(MyDoctorListActivity.class, 1, "我的医生", "back", "返回", null,null),json.toString());
						} else {
							MessageUtils.showMessage(activity, JsonUtils.getStr(entity.getResponse(), "msg"));
						}
					}

					@InjectHttpErr
					private void fail(ResponseEntity entity) {
						MessageUtils.showMessage(activity, getResources().getString(R.string.request_fail));
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stays -1 until onCreateView reads the config. -1 matches neither mode, so the patient row
	 * keeps its default label and its tap does nothing until then.
	 */
	private int patientMode = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my, container, false);

		// Set before the view setup because every click handler and request here uses mParent as
		// its context.
		mParent = (HsBaseActivity) getActivity();
		// Any exception inside this block, such as a row missing from the layout, silently stops
		// the rest of the setup. patientMode is still read afterwards.
		try {
			lytPatient = (RelativeLayout) view.findViewById(R.id.fragment_my_patient_layout);
			lytFriends = (RelativeLayout) view.findViewById(R.id.fragment_my_friends_layout);
			lytPersonal = (RelativeLayout) view.findViewById(R.id.fragment_my_personal_layout);
			lytRecord = (RelativeLayout) view.findViewById(R.id.fragment_my_record_layout);
			lytPassword = (RelativeLayout) view.findViewById(R.id.fragment_my_password_layout);
			lytKnowledge = (RelativeLayout) view.findViewById(R.id.fragment_my_knowledge_layout);//我的百科
			lytDoctor = (RelativeLayout) view.findViewById(R.id.fragment_my_doctor_layout);//我的医生
			lytReport  = (RelativeLayout) view.findViewById(R.id.fragment_my_report_layout);
			lytHistoryReport  = (RelativeLayout) view.findViewById(R.id.fragment_my_history_report_layout);
			
			
			btnSignout = (Button) view.findViewById(R.id.fragment_my_signout_button);

			lytFriends.setOnClickListener(this);
			lytPersonal.setOnClickListener(this);
			lytRecord.setOnClickListener(this);
			
			// The patient row is always made visible and clickable, and what it opens depends on
			// patientMode.
			lytPatient.setVisibility(View.VISIBLE);
			lytPatient.setClickable(true);
			lytPatient.setOnClickListener(this);
			// Only user type 1 gets the change-password row. For any other type the row is GONE
			// and never gets a listener.
			if (UserManager.getUserType(getActivity()) == 1) {
				lytPassword.setVisibility(View.VISIBLE);
				lytPassword.setClickable(true);
				lytPassword.setOnClickListener(this);
			} else {
				lytPassword.setVisibility(View.GONE);
			}
			
			lytKnowledge.setOnClickListener(this);
			lytDoctor.setOnClickListener(this);
			
			lytReport.setOnClickListener(this);
			lytHistoryReport.setOnClickListener(this);
			
			btnSignout.setOnClickListener(this);
			
			// With the body guide off, the history report row is hidden. The background is then
			// switched on the personal row when the password row is gone, and otherwise on the
			// password row.
			if(!AppConfig.isBodyGuideEnabled(mParent)){
				lytHistoryReport.setVisibility(View.GONE);
				if(lytPassword.getVisibility() == View.GONE){
					lytPersonal.setBackgroundResource(R.drawable.selector_corner_frame);
				}else{
					lytPassword.setBackgroundResource(R.drawable.selector_corner_frame_bottom);
				}
			}
			
		} catch (Exception e) {
		}

		// The patient row label depends on patientMode: 1 and 2 pick the text, and any other
		// value keeps the layout's default.
		patientMode = AppConfig.versionParamInteger(mParent, "patient_mode");
		patientView = (TextView) view.findViewById(R.id.my_patient_text);
		if(patientMode == 1){
			patientView.setText("我的就诊人");
		}else if(patientMode == 2){
			patientView.setText("就诊人管理");
		}
		
		
		return view;
	}
}
