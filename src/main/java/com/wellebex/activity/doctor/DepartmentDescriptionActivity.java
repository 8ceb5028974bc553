/*
 * Shows one department's address and description, parsed from the JSON this screen was opened
 * with. It also offers two buttons: one opens the department's schedule screen with the district
 * id, the section id and the department's JSON, and the other opens the floor map with the
 * department's coordinates and district. renderContentView fills secId and departmentData once,
 * and click reads both later, so a click relies on renderContentView having run first.
 */
package com.wellebex.activity.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.activity.navigation.FloorMainActivity;
import com.wellebex.activity.newregister.RegDepartmentScheduleActivity;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 门诊简介
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_department_detail)
public class DepartmentDescriptionActivity extends HsBaseActivity {

    /**
     * View holder; click tells the two clickable views apart by comparing the clicked view with
     * its button and map fields.
     */
    @InjectAll
    Views vs;

    /**
     * Section id read from the opening JSON under "secId" and forwarded under the key "sectId" to
     * the schedule screen.
     */
    private String secId;
    private DepartmentData departmentData;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject bundle) {

        // The same unwrapped data object feeds both secId and the DepartmentData, so both come
        // from one JSON payload.
        JSONObject data = CommonManager.parseToData(bundle);
        secId = JsonUtils.getStr(data, "secId");
        departmentData = new DepartmentData(data);

        vs.dep_detail_location.setText(departmentData.getAddr());
        vs.dep_detail_description.setText(departmentData.getResume());

    }

    private void click(View v) {

        if (v == vs.dep_detail_btn) {
            JSONObject params = new JSONObject();
            JsonUtils.put(params, "hosDistId", departmentData.getHosDistId());
            JsonUtils.put(params, "sectId", secId);
            JsonUtils.put(params, "department", departmentData.toJson());
            // The title is the department name followed by the district name in full-width
            // parentheses, e.g. "Cardiology（North）".
            String destName = departmentData.getDeptName() + "（" + departmentData.getHosDistName() + "）";
            // The parameters travel as a JSON string; the schedule screen reads them by these
            // keys.
            openActivity(makeStyle(RegDepartmentScheduleActivity.class, mModuleType, destName, "back", "返回", null, null), params.toString());
        } else if (v == vs.dep_detail_map) {
            JSONObject params = new JSONObject();
            JsonUtils.put(params, "pointX", departmentData.getPointX());
            JsonUtils.put(params, "pointY", departmentData.getPointY());
            JsonUtils.put(params, "hosDistId", departmentData.getHosDistId());
            JsonUtils.put(params, "distName", departmentData.getHosDistName());
            // The map screen is titled with the district name alone and receives the coordinates
            // plus district id and name.
            openActivity(makeStyle(FloorMainActivity.class, mModuleType, departmentData.getHosDistName(), "back", "返回", null, null), params.toString());
        }
    }

    class Views {

        private TextView dep_detail_location;
        private TextView dep_detail_description;

        @InjectBinder(listeners = OnClick.class, method = "click")
        private Button dep_detail_btn;

        @InjectBinder(listeners = OnClick.class, method = "click")
        private ImageView dep_detail_map;
    }


}
