/*
 * Confirmation screen shown after a booking. On render it stores the "id" from the passed data.
 * The detail button forwards that id as "regId" with flag 2 to MyRegisterDetailActivity, which
 * then shows the record's expected address and returns to the main screen after a cancel. The home
 * button opens the main screen and closes this one.
 */
package com.wellebex.activity.newregister.v2;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_reg_success_v2)
public class RegisterSuccessActivity extends HsBaseActivity {
	
	@InjectAll
	Views vs;
	
	private String regId;
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject resultData) {
		resultData = CommonManager.parseToData(resultData);
		regId = JsonUtils.getStr(resultData, "id");
	}
	
	private void click(View view) {
		if(view == vs.goto_main_btn){
			CommonManager.gotoMain(mThis);
			finish();
		}else if(view == vs.reg_detail_btn){
			JSONObject json = new JSONObject();
			
			JsonUtils.put(json, "regId", regId);
			// Flag 2 tells the detail screen it was opened from here.
			JsonUtils.put(json, "flag", 2);
			
			openActivity(makeStyle(MyRegisterDetailActivity.class, mModuleType, "预约详情", "back", "返回", null, null), json.toString());
		}
	}
	
	class Views {
		// 查看预约详情
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button reg_detail_btn;
		
		// 返回首页
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button goto_main_btn;
	}
}
