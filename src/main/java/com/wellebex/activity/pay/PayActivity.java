/*
 * Fills a read-only summary of one registration from the screen's JSON, showing the amount due and
 * a status fixed at unpaid. The pay button sends no request and only shows a notice.
 */
package com.wellebex.activity.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 支付信息：显示挂号及金额；不接入支付服务，挂号保持未支付
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_pay)
public class PayActivity extends HsBaseActivity {

	class Views {
		private TextView pay_patient_text, pay_dep_text, pay_doctor_text, pay_time_text, pay_fee_text, pay_cost_text, pay_status_text;
		@InjectBinder(listeners = {OnClick.class}, method = "click")
		private Button pay_button;
	}

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		// The names are in nested patient, department and doctor objects; the visit time, queue
		// number and money fields are all in the nested expect object.
		JSONObject data = CommonManager.parseToData(json);
		JSONObject expect = JsonUtils.getJson(data, "expect");
		vs.pay_patient_text.setText(JsonUtils.getStr(JsonUtils.getJson(data, "patient"), "name"));
		vs.pay_dep_text.setText(JsonUtils.getStr(JsonUtils.getJson(data, "department"), "name"));
		vs.pay_doctor_text.setText(JsonUtils.getStr(JsonUtils.getJson(data, "doctor"), "name"));
		// Joins date, time and queue index. For example, time "09:00" and index "5" end in "09:00
		// 第5号".
		vs.pay_time_text.setText(JsonUtils.getStr(expect, "date") + " " + JsonUtils.getStr(expect, "time")
				+ " 第" + JsonUtils.getStr(expect, "index") + "号");
		vs.pay_fee_text.setText("挂号费：" + JsonUtils.getStr(expect, "regFee") + "元  服务费："
				+ JsonUtils.getStr(expect, "serviceFee") + "元");
		vs.pay_cost_text.setText("应付金额：" + JsonUtils.getStr(expect, "cost") + "元");
		vs.pay_status_text.setText("未支付");
	}

	private void click(View v) {
		if (v == vs.pay_button) {
			// Nothing is sent to a server, so the status text keeps 未支付.
			MessageUtils.showMessage(mThis, "暂不支持在线支付");
		}
	}
}
