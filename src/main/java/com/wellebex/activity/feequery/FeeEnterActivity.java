/*
 * Presents four fee query entries. Each tap opens `FeeValiCardActivity` with its own title and a
 * `freeType` of 1 to 4 in the JSON argument: outpatient prepayment, inpatient prepayment,
 * outpatient fees or inpatient fees. That number later decides which saved patient and hint the
 * card screen uses, and which page `FeeDetailActivity` loads.
 */
package com.wellebex.activity.feequery;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_feeenter)
public class FeeEnterActivity extends HsBaseActivity {

	class Views {
		/**
		 * All four rows route taps to `click`, which tells them apart by comparing view identity.
		 */
		@InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout free_yj_door_rela;// 门诊预交金

		@InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout free_yj_in_hospital_rela;// 住院预交金

		@InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout free_door_rela; // 门诊费用

		@InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout free_in_hospital_rela;//  住院费用

	}

	@InjectAll Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {

	}

	// 点击事件
	public void click(View v) {
		// A new object is built per tap, so it carries exactly one `freeType`.
		JSONObject json = new JSONObject();

		if (v == vs.free_yj_door_rela) {// 门诊预交金余额查询
			JsonUtils.put(json, "freeType", 1);// 表示门诊预交金余额查询本地查询
			// All four entries pass the same style arguments; only the title and `freeType`
			// differ.
			openActivity(
					makeStyle(FeeValiCardActivity.class, 18, "门诊预交金额查询",
							"back", "返回", null, null),
					json.toString());
		}

		if (v == vs.free_yj_in_hospital_rela) {// 住院预交金余额查询
			JsonUtils.put(json, "freeType", 2);// 表示住院预交金余额查询
			openActivity(
					makeStyle(FeeValiCardActivity.class, 18, "住院预交金余额查询",
							"back", "返回", null, null),
					json.toString());
		}

		if (v == vs.free_door_rela) {// 门诊费用
			JsonUtils.put(json, "freeType", 3);// 表示门诊费用本地查询
			openActivity(
					makeStyle(FeeValiCardActivity.class, 18, "门诊费用",
							"back", "返回", null, null),
					json.toString());
		}

		if (v == vs.free_in_hospital_rela) {// 住院费用
			JsonUtils.put(json, "freeType", 4);// 表示住院费用查询
			openActivity(
					makeStyle(FeeValiCardActivity.class, 18, "住院费用",
							"back", "返回", null, null),
					json.toString());
		}

	}

}
