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
    private SectionData sectionData;
    private DepartmentData departmentData;

    private List<DoctorDataNew> listDoc;
    private ExpertAdapter adapter;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject bundle) {

        JSONObject malayo = CommonManager.parseToData(bundle);

        setRightText("门诊介绍");

        // sectionData arrives as a nested JSON string; if it fails to parse, sectionData stays
        // null and the later uses of it throw.
        String sec = JsonUtils.getStr(malayo, "sectionData");
        try {
            sectionData = new SectionData(new JSONObject(sec));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        departmentData = new DepartmentData(malayo);

        // The arrow is hidden because the header here only shows a title and is not tappable.
        vs.expert_section_layout.setBackgroundColor(Color.parseColor("#DBE2EC"));
        vs.expert_arrow.setVisibility(View.GONE);
        vs.expert_section_name.setText(departmentData.getDeptName() + "医生列表");

        initData();
    }

    private void initData() {
        JSONObject m = new JSONObject();
        JsonUtils.put(m, "hosDistId", departmentData.getHosDistId());
        // A missing section id is sent as an empty string rather than omitted.
        JsonUtils.put(m, "sectId", sectionData.getSectId()==null? "" : sectionData.getSectId());
        JsonUtils.put(m, "deptId", departmentData.getDeptId());

        String url = UrlConfig.getRequestUrl(mThis, 789, m);
        CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
            @InjectHttpOk
            private void success(ResponseEntity ent) {
                if (ent.isSuccessResult()) {
                    JSONObject j = ent.getResponse();
                    listDoc = DoctorDataNew.parseToList(j);

                    // Only an empty list shows the message; a null list falls through and is
                    // handed to the adapter.
                    if (listDoc!=null&&listDoc.size() == 0) {
                        MessageUtils.showMessage(mThis, "该科室没有医生数据！");
                    } else {
                        adapter = new ExpertAdapter(listDoc);
                        vs.expert_grid.setAdapter(adapter);

                        vs.expert_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // secId, depId, hosDistId and flag 1 are added to the doctor's
                                // JSON for the detail screen.
                                DoctorDataNew doctorDataNew = (DoctorDataNew) adapter.getItem(position);
                                JSONObject m = doctorDataNew.toJson();
                                JsonUtils.put(m, "secId", sectionData.getSectId());
                                JsonUtils.put(m, "depId", departmentData.getDeptId());
                                JsonUtils.put(m, "hosDistId", departmentData.getHosDistId());
                                JsonUtils.put(m, "flag", 1);
                                openActivity(makeStyle(ExpertDetailActivity.class, mModuleType, doctorDataNew.getName(), "back", "返回", null, null), m.toString());
                            }
                        });

                    }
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
     * The right-hand "门诊介绍" button fetches the department description before opening that screen.
     */
    @Override
    protected void clickRightText(View v) {
        String destName = "";
        if (sectionData.getSectName() != null) {
            destName = departmentData.getDeptName() + "（" + sectionData.getSectName() + "）";
        } else {
            destName = departmentData.getDeptName();
        }

        // The title is limited to 10 characters plus "...", e.g. an 11-character name becomes its
        // first 10 characters then the ellipsis.
        if (destName.length() > 10) {
            destName = destName.substring(0, 10) + "...";
        }
        // A final copy is needed because the anonymous handler below reads it.
        final String title = destName;

        JSONObject m = new JSONObject();
        JsonUtils.put(m, "deptId", departmentData.getDeptId());
        String url = UrlConfig.getRequestUrl(mThis, 800, m);
        CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
            @InjectHttpOk
            private void success(ResponseEntity ent) {
                if (ent.isSuccessResult()) {
                    JSONObject j = ent.getResponse();
                    // secId is added to the server response so the description screen can forward
                    // it to the schedule screen.
                    JsonUtils.put(j, "secId", sectionData.getSectId());
                    openActivity(makeStyle(DepartmentDescriptionActivity.class, mModuleType, title, "back", "返回", null, null), j.toString());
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

    class Views {

        private GridView expert_grid;
        private TextView expert_section_name;
        private RelativeLayout expert_section_layout;
        private ImageView expert_arrow;

    }
}
