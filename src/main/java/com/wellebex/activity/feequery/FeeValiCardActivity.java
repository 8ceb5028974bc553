/*
 * Collects a patient name and outpatient or inpatient number, then opens `FeeDetailActivity` with
 * them. `renderContentView` reads `freeType` and chooses the card hint and the saved last patient:
 * types 1 and 3 are outpatient, types 2 and 4 are inpatient. The name field opens the patient list
 * for a signed-in user, and `onActivityResult` copies the chosen patient into both fields. On
 * submit, `doSearch` checks the fields, saves them back to the store for that type and forwards
 * `n`, `c` and `freeType`.
 */
package com.wellebex.activity.feequery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.activity.patient.PatientListReturnActivity;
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

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_valicard_fee)
public class FeeValiCardActivity extends HsBaseActivity {

	class Views {
		private ClearEditText fee_user_card; // 门诊号住院号

		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView fee_user_name;// 姓名

		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView fee_success_tip_close; // 提示框关闭
		private RelativeLayout fee_tip_layout_close; // 提示框布局

		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button fee_submit_button;// 查询

	}

	@InjectAll Views vs;
	/**
	 * Read once in `renderContentView`, then reused by `doSearch` to choose the save slot and to
	 * forward to the detail page.
	 */
	private int freeType;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {

		JSONObject data = CommonManager.parseToData(json);
		freeType = JsonUtils.getInt(data, "freeType");// 本地查询类型

		// lastPatient stays null when freeType is not 1 to 4; the isEmpty call below would then
		// throw a NullPointerException, which the JSONException catch does not handle.
		String lastPatient = null;
		if (freeType == 1 || freeType == 3) {
			lastPatient = AppConfig.getLastFeePatient(mThis);
			// Outpatient types show the outpatient-number hint; inpatient types below show the
			// inpatient-number hint.
			vs.fee_user_card.setHint("门诊号");
		}
		if (freeType == 2 || freeType == 4) {
			lastPatient = AppConfig.getLastFeeHospitalPatient(mThis);
			vs.fee_user_card.setHint("住院号");
		}

		try {
			if (!lastPatient.isEmpty()) {
				// The saved value is expected to be a JSON object with `name` and `card` keys,
				// which prefill the two fields.
				JSONObject jsonPatient = new JSONObject(lastPatient);
				vs.fee_user_name.setText(JsonUtils.getStr(jsonPatient, "name"));
				vs.fee_user_card.setText(JsonUtils.getStr(jsonPatient, "card"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 点击事件
	public void click(View v) {

		// Closing the tip only hides it; the entered fields are kept.
		if (v == vs.fee_success_tip_close) {
			vs.fee_tip_layout_close.setVisibility(View.GONE);
		}

		if (v == vs.fee_user_name) {
			// Choosing a patient requires sign-in; otherwise the user is sent to sign in and no
			// list opens.
			if (!UserManager.isSignin(mThis)) {
				CommonManager.gotoSignin(mThis);
			} else {
				// Request code 1000 is the one `onActivityResult` handles.
				openActivityForResult(
						1000,
						makeStyle(PatientListReturnActivity.class, 18, "就诊人信息列表",
								"back", "返回", null, "新增"),
						null);
			}
		}

		if (v == vs.fee_submit_button) {
			doSearch();
		}

	}

	private void doSearch() {
		// Both values are trimmed, so whitespace-only input counts as empty.
		String name = vs.fee_user_name.getText().toString().trim();
		String card = vs.fee_user_card.getText().toString().trim();

		// If either field is empty, the tip is shown and nothing is saved or opened.
		if (name.isEmpty() || card.isEmpty()) {
			vs.fee_tip_layout_close.setVisibility(View.VISIBLE);

		} else {
			// Saving before opening the result lets the next visit of the same type prefill these
			// values.
			if (freeType == 1 || freeType == 3) {
				AppConfig.setLastFeePatient(mThis, name, card);
			}
			if (freeType == 2 || freeType == 4) {
				AppConfig.setLastFeeHospitalPatient(mThis, name, card);
			}

			// Keys `n` and `c` are the ones `FeeDetailActivity` reads into the page URL.
			JSONObject json = new JSONObject();
			JsonUtils.put(json, "n", name);
			JsonUtils.put(json, "c", card);
			JsonUtils.put(json, "freeType", freeType);

			openActivity(
					makeStyle(FeeDetailActivity.class, 18, "查询结果",
							"back", "返回", null, null),
					json.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1000 is handled; a cancelled result leaves both fields unchanged.
		switch (requestCode) {
		case 1000:
			// Assumes a successful result carries a PatientDataNew under "data"; if the extra is
			// missing, patient is null and the next line throws.
			if (resultCode == RESULT_OK && data != null) {
				PatientDataNew patient = (PatientDataNew) data
						.getSerializableExtra("data");
				// The name and the hospital patient card number replace whatever was typed.
				vs.fee_user_name.setText(patient.getPatientName());
				vs.fee_user_card.setText(patient.getHosPatCardNo());

			}
			break;
		}

	}

}
