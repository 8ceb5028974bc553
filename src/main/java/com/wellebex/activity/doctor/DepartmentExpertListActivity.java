/*
 * Shows the doctors of one department in a grid and links to each doctor's detail page and to the
 * department's description. renderContentView rebuilds the section from a nested JSON string and
 * the department from the top-level data, sets the header, then calls initData. initData requests
 * the doctor list using the district, section and department ids; on success it fills an
 * ExpertAdapter, and a tapped doctor opens ExpertDetailActivity. The right-side text fetches the
 * department's details and opens DepartmentDescriptionActivity. sectionData and departmentData are
 * set once and shared by both network handlers and the grid listener.
 */
package com.wellebex.activity.doctor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.adapter.ExpertAdapter;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.DoctorDataNew;
import com.wellebex.medclientengine.object.SectionData;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 科室的专家列表
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_expert_grid)
public class DepartmentExpertListActivity extends HsBaseActivity {

    private static final String TAG = DepartmentExpertListActivity.class.getName();

    @InjectAll
    Views vs;
    /**
     * Set in renderContentView and read again by the grid click listener and by clickRightText.
     */
    private SectionData sectionData;
    private DepartmentData departmentData;

    private List<DoctorDataNew> listDoc;
    private ExpertAdapter adapter;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject bundle) {

        JSONObject data = CommonManager.parseToData(bundle);

        setRightText("门诊介绍");

        // The section arrives as a JSON string under "sectionData", which DepartmentListActivity
        // puts there, so it is parsed a second time here.
        String sectionText = JsonUtils.getStr(data, "sectionData");
        try {
            sectionData = new SectionData(new JSONObject(sectionText));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The department is built from the whole top-level data, which is the department's own
        // JSON.
        departmentData = new DepartmentData(data);

        // The header is restyled and its arrow hidden, and its title becomes the department name
        // plus a fixed suffix.
        vs.expert_section_layout.setBackgroundColor(Color.parseColor("#DBE2EC"));
        vs.expert_arrow.setVisibility(View.GONE);
        vs.expert_section_name.setText(departmentData.getDeptName() + "医生列表");

        initData();
    }

    private void initData() {
        JSONObject params = new JSONObject();
        JsonUtils.put(params, "hosDistId", departmentData.getHosDistId());
        // A null section id is sent as an empty string, so the "sectId" parameter is always
        // present.
        JsonUtils.put(params, "sectId", sectionData.getSectId()==null? "" : sectionData.getSectId());
        JsonUtils.put(params, "deptId", departmentData.getDeptId());

        String url = UrlConfig.getRequestUrl(mThis, 789, params);
        CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
            @InjectHttpOk
            private void success(ResponseEntity ent) {
                if (ent.isSuccessResult()) {
                    JSONObject data = ent.getResponse();
                    // Doctors are parsed from the response body; the grid is only populated inside
                    // this success branch.
                    listDoc = DoctorDataNew.parseToList(data);

                    // An empty list only shows a message, and no adapter or item listener is
                    // installed.
                    if (listDoc!=null&&listDoc.size() == 0) {
                        MessageUtils.showMessage(mThis, "该科室没有医生数据！");
                    } else {
                        adapter = new ExpertAdapter(listDoc);
                        vs.expert_grid.setAdapter(adapter);

                        // The listener is attached only after data arrives, so it always reads
                        // from the adapter that was just set.
                        vs.expert_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                DoctorDataNew doctorDataNew = adapter.getItem(position);
                                // The doctor's JSON is extended with section, department and
                                // district ids and a flag of 1 before it is passed to the detail
                                // screen.
                                JSONObject doctorJson = doctorDataNew.toJson();
                                JsonUtils.put(doctorJson, "secId", sectionData.getSectId());
                                JsonUtils.put(doctorJson, "depId", departmentData.getDeptId());
                                JsonUtils.put(doctorJson, "hosDistId", departmentData.getHosDistId());
                                JsonUtils.put(doctorJson, "flag", 1);
                                openActivity(makeStyle(ExpertDetailActivity.class, mModuleType, doctorDataNew.getName(), "back", "返回", null, null), doctorJson.toString());
                            }
                        });

                    }
                } else {
                    MessageUtils.showMessage(mThis, ent.getMessage());
                }
            }

            @InjectHttpErr
            private void fail(ResponseEntity ent) {
                // Transport failures show the generic request_fail text rather than a server
                // message.
                MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
            }
        });
    }

    @Override
    protected void clickRightText(View v) {
        // The title is built from the department and section names. For example, "Cardiology" with
        // section "Internal" gives "Cardiology（Internal）" (20 characters), which the next step
        // cuts to "Cardiology...".
        String destName = "";
        if (sectionData.getSectName() != null) {
            destName = departmentData.getDeptName() + "（" + sectionData.getSectName() + "）";
        } else {
            destName = departmentData.getDeptName();
        }

        if (destName.length() > 10) {
            destName = destName.substring(0, 10) + "...";
        }
        // This final copy is needed because the anonymous response handler captures it.
        final String title = destName;

        JSONObject params = new JSONObject();
        JsonUtils.put(params, "deptId", departmentData.getDeptId());
        String url = UrlConfig.getRequestUrl(mThis, 800, params);
        CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
            @InjectHttpOk
            private void success(ResponseEntity ent) {
                if (ent.isSuccessResult()) {
                    JSONObject data = ent.getResponse();
                    // The section id is added to the response under "secId", the key
                    // DepartmentDescriptionActivity reads.
                    JsonUtils.put(data, "secId", sectionData.getSectId());
                    openActivity(makeStyle(DepartmentDescriptionActivity.class, mModuleType, title, "back", "返回", null, null), data.toString());
                } else {
                    MessageUtils.showMessage(mThis, ent.getMessage());
                }
            }

            @InjectHttpErr
            private void fail(ResponseEntity ent) {
                MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
            }
        });
    }

    /**
     * View holder for the grid and the section header row.
     */
    class Views {

        private GridView expert_grid;
        private TextView expert_section_name;
        private RelativeLayout expert_section_layout;
        private ImageView expert_arrow;

    }
}
