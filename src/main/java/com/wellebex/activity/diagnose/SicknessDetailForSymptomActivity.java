/*
 * Shows a department's address, name and reminder for a sickness. The department comes from a
 * "dep" JSON string in the incoming parameters or, when that is absent, from request 1556 using
 * the parameters as its query. The result is kept in departData, which both buttons read. Register
 * looks up the department through request 800 and, when doctor_mode is 2, opens
 * RegDepartmentScheduleActivity. Self-description opens the patient list with the department
 * attached. Until departData is set, register shows a message and self-description does nothing.
 */
package com.wellebex.activity.diagnose;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.diagnew.NewPatientListToMyActivity;
import com.wellebex.activity.newregister.RegDepartmentScheduleActivity;
import com.wellebex.application.AppConfig;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientuikit.ui.widget.DisplayBoard;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_sickness_detail_vertical)
public class SicknessDetailForSymptomActivity extends HsBaseActivity
{

	private TextView        txtTitle; //标题
	private TextView        barcodeTitle;
	private DisplayBoard    dbRemind; //提醒
	private DisplayBoard    dbAddress; // 地址
	private DisplayBoard    dbDepartment;              //科室
	private LinearLayout    lytParent;
	private Button          btnReg;
	/**
	 * Stays null until it is set from "dep" or from the 1556 response; both buttons check for null
	 * before using it.
	 */
	private DepartmentData  departData;
	private Button           btnSelfDesc;
	private JSONArray        thisJsonDepArr;


	@SuppressLint("NewApi")
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject mparams)
	{

		// SYSTEM_UI_FLAG_LOW_PROFILE dims the system bars while this screen is shown.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

		btnReg = (Button) findViewById(R.id.btn_hospitalregister);
		btnReg.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				request();
			}
		});

		btnSelfDesc = (Button) findViewById(R.id.btn_self_desc);
		btnSelfDesc.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Does nothing while departData is still null, for example while request 1556 is
				// pending or after it has failed.
				if (departData == null)
				{
					return;
				}
				JSONObject params = new JSONObject();
				try
				{
					// The next screen receives the department serialized under the key
					// "depEntity".
					params.put("depEntity", departData.toJson());
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				openActivity(makeStyle(NewPatientListToMyActivity.class,
						2,
						"就诊人信息列表", "back", "返回", null, "新增"),
						params
								.toString()
				);
			}
		});

		lytParent = (LinearLayout) findViewById(R.id.sickness_detail_parent_layout);
		dbRemind = (DisplayBoard) findViewById(R.id.sickness_detail_remind_display);
		dbAddress = (DisplayBoard) findViewById(R.id.sickness_detail_address_display);
		dbDepartment = (DisplayBoard) findViewById(R.id.sickness_detail_department_display);

		try
		{
			String strData = JsonUtils.getStr(mparams, "data");
			JSONObject json = new JSONObject(strData);
			String dep = JsonUtils.getStr(json, "dep");
			// When "dep" is supplied, no request is made and the reminder board keeps its layout
			// content.
			if (dep != null)
			{
				// If "dep" is not valid JSON, the constructor throws before the assignment, so
				// departData stays null and the outer catch prints the error.
				departData = new DepartmentData(new JSONObject(dep));
				dbAddress.setDisplayContent(departData.getAddress());
				dbDepartment.setDisplayContent(departData.getName());
			}
			else
			{
				String reqUrl = UrlConfig.getRequestUrl(mThis, 1556, json);
				CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler()
				{
					@InjectHttpOk
					private void success(ResponseEntity en)
					{
						System.out.println(en);
						if (en.isSuccessResult())
						{
							JSONObject json = en.getResponse();
							// departData is built from the whole response, while the boards read
							// "name" and "address" directly from the same object.
							departData = new DepartmentData(json);
							String strDep = JsonUtils.getStr(json, "name");
							// The reminder board is set to an empty string.
							String strRemind = "";
							String strAddress = JsonUtils.getStr(json, "address");
							dbRemind.setDisplayContent(strRemind);
							dbAddress.setDisplayContent(strAddress);
							dbDepartment.setDisplayContent(strDep);
						}
						else
						{
							MessageUtils.showMessage(mThis, en.getMessage());
						}
					}

					@InjectHttpErr
					private void fail(ResponseEntity en)
					{
						MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
					}

				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onResume()
	{
		// The low-profile flag is applied again each time the screen resumes, since the flag set at
		// creation may not last through pause and resume.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		super.onResume();
	}

	private void setBack()
	{
	}

	@Override
	public void clickRightButton(View v)
	{
	}

	private void request()
	{

		if (departData == null)
		{
			MessageUtils.showMessage(SicknessDetailForSymptomActivity.this, "暂无该科室");
		}
		else
		{
			JSONObject deptJson = departData.toJson();
			// doctor_mode is read from configuration on each tap.
			final int mode = AppConfig.versionParamInteger(this, "doctor_mode");
			if (mode == 3 || mode == 1)
			{
			}
			else if (mode == 2)
			{
				// Final so the response callback can add "department" to it before opening the
				// schedule screen; hosDistId and sectId are set to a single space.
				final JSONObject json = new JSONObject();
				JsonUtils.put(json, "hosDistId", " ");
				JsonUtils.put(json, "sectId", " ");
				JsonUtils.put(json, "deptName", departData.getName());
				String n = departData.getName();
				// Only the title is shortened; deptName keeps the full name. For example, a
				// 14-character name becomes its first 10 characters plus "...", 13 characters in
				// all, while a name of 10 characters or fewer is unchanged.
				if (n.length() > 10)
				{
					n = n.substring(0, 10) + "...";
				}
				final String name = n;

				JSONObject js = new JSONObject();
				JsonUtils.put(js, "deptId", departData.getID());
				// Request 800 is queried only by deptId.
				String url = UrlConfig.getRequestUrl(mThis, 800, js);
				CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler()
				{

					@InjectHttpErr
					private void fail(ResponseEntity en)
					{
						MessageUtils
								.showMessage(mThis,
										getResources().getString(R.string.request_fail));
					}

					@InjectHttpOk
					private void success(ResponseEntity en)
					{
						if (en.isSuccessResult())
						{
							// The lookup response is stored under "department", and sectId is
							// written again as a single space before the schedule screen opens.
							JsonUtils.put(json, "department", en.getResponse());
							JsonUtils.put(json, "sectId", " ");
							openActivity(makeStyle(RegDepartmentScheduleActivity.class,
									mModuleType,
									name, "back", "返回", null, null),
									json.toString());
						}
						else
						{
							MessageUtils.showMessage(mThis, en.getMessage());
						}
					}

				});
			}
		}
	}

}
