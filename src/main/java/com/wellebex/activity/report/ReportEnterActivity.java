/*
 * Entry screen with two rows, each opening ReportValiCardActivity with module type 16 and a JSON
 * argument whose reportType is 2 for test (检验) reports or 1 for check (检查) reports.
 */
package com.wellebex.activity.report;

import android.view.View;

import com.wellebex.base.BaseActivity2;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 检查检验入口
 * */
public class ReportEnterActivity extends BaseActivity2 implements View.OnClickListener {

	/**
	 * No incoming data is used, because the screen's layout is static.
	 */
	@Override
	protected void fillData(JSONObject data) {

	}

	@Override
	protected void initView() {
		addMainView(R.layout.activity_report_enter);
	}

	@Override
	public void onClick(View v) {
		JSONObject jo = new JSONObject();
		// These reportType codes match the ones MyCheckReportListActivity uses to choose its
		// parser.
		if (v.getId() == R.id.report_sh_rela) {
			// 检验
			JsonUtils.put(jo, "reportType", 2);
			openActivity(
			        makeStyle(ReportValiCardActivity.class, 16, "检验报告单",
			                "back", "返回", null, null), jo.toString());
		}
		if (v.getId() == R.id.report_yx_rela) {
			// 检查
			JsonUtils.put(jo, "reportType", 1);
			openActivity(
			        makeStyle(ReportValiCardActivity.class, 16, "检查报告单",
			                "back", "返回", null, null), jo.toString());
		}
	}

}
