/*
 * Collects a patient name and card number and opens the call list page with them. On render, both
 * fields are prefilled from the last saved patient. Tapping the name sends a signed-in user to a
 * patient list, chosen by the patient_mode version parameter, under request code 1000.
 * onActivityResult copies the chosen patient into the fields. Submitting with both fields filled
 * saves them as the last patient and passes them on as JSON; otherwise a message is shown.
 */
package com.wellebex.activity.cellsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.patient.PatientListReturnActivity;
import com.wellebex.activity.patient.manager.ManagerPatientListReturnActivity;
import com.wellebex.application.AppConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登记诊卡号
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_valicard_cellsystem)
public class CellSystemEnterValiCardActivity extends HsBaseActivity {
	@InjectAll
	Views view;

	/**
	 * Stays -1 until renderContentView reads the version parameter. Any value other than 1 or 2
	 * makes a signed-in user's tap on the name do nothing.
	 */
	private int patient_mode = -1;

	@Override
	public void renderContentView(Bundle bundle, JSONObject data) {
		patient_mode=AppConfig.versionParamInteger(mThis, "patient_mode");
		String lastPatient = AppConfig.getLastPatient(this);
		try {
			// An empty saved value means there is no earlier patient, so the fields stay blank. A
			// saved value that is not valid JSON is logged by the catch below.
			if (!lastPatient.isEmpty()) {
				JSONObject jsonPatient=new JSONObject(lastPatient);
				view.cellsystem_user_name.setText(JsonUtils.getStr(jsonPatient, "name"));
				view.cellsystem_id_card.setText(JsonUtils.getStr(jsonPatient, "id"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}

	// 页面数据-----------------------------------------------------
	class Views {
		// 使用注解来简化Ui绑定.
		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView cellsystem_user_name;
		
		/**
		 * This field has no click binder, so the card number is typed directly, while the name
		 * field only opens the patient list.
		 */
		private ClearEditText cellsystem_id_card;

		// 按钮大部分都通过它绑定
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button cellsystem_submit_button;
	}

	// 页面控件触发事件-----------------------------------------------------
	public void click(View v) {
		if (v == view.cellsystem_user_name) {
			// Signed-out users go to sign-in first, so the patient list is reached only once
			// signed in.
			if (!UserManager.isSignin(mThis)) {
				CommonManager.gotoSignin(mThis);
			} else if (patient_mode==1) {
				
				// Request code 1000 is the one onActivityResult checks before filling the fields
				// from the chosen patient.
				openActivityForResult(1000,
					makeStyle(PatientListReturnActivity.class, 17, "就诊人信息列表", "back", "返回", null,
							"新增"), null);
				
			} else if (patient_mode==2) {
				openActivityForResult(
						1000,
						makeStyle(
								ManagerPatientListReturnActivity.class, 17,
								"就诊人信息列表", "back", "返回", null, "新增"), null);
				
			}
			
		} else if (v == view.cellsystem_submit_button) {
			doSearch();
		}
	}
	/**
	 * 登记诊卡号
	 */
	private void doSearch() {
		// Text is not trimmed, so a field holding only spaces counts as filled.
		if (!view.cellsystem_user_name.getText().toString().isEmpty()
				&& !view.cellsystem_id_card.getText().toString().isEmpty()) {
			// Saved before leaving, so the next visit to this page prefills these same values in
			// renderContentView.
			AppConfig.setLastPatient(CellSystemEnterValiCardActivity.this,view.cellsystem_user_name.getText().toString(),view.cellsystem_id_card.getText().toString(),null);
			try {
				JSONObject object = new JSONObject();
				object.put("n", view.cellsystem_user_name.getText().toString());
				object.put("ic", view.cellsystem_id_card.getText().toString());
				// The JSON string becomes the next page's data, with the name under "n" and the
				// card number under "ic".
				openActivity(makeStyle(MyCellListActivity.class, 17, "我的叫号",
						"back", "返回", null, null), object.toString());
			} catch (Exception e) {
				// Any failure here is rethrown unchecked rather than only logged.
				throw new RuntimeException(e);
			}
		} else {
			MessageUtils.showMessage(mThis, "相关信息不能为空！");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled list leaves the fields unchanged.
		if ((requestCode == 1000)
				&& (resultCode == RESULT_OK) ) {
			if (data != null) {
				// The list returns its selection as a serializable PatientDataNew under the "data"
				// extra.
				PatientDataNew patientData = (PatientDataNew) data
						.getSerializableExtra("data");
				view.cellsystem_user_name.setText(patientData
						.getPatientName());
				view.cellsystem_id_card.setText(patientData.getCardNo());
			}
		}


	}

}
