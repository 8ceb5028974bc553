/*
 * Shows the departments of one district, parsed from the JSON that ChooseDistrictActivity builds,
 * and routes a tap according to flag. With flag 1, the department id is added to the outgoing JSON
 * and RegExpertListActivity opens directly. With flag 2, a request for that department is sent
 * first, and RegDepartmentScheduleActivity opens with the response stored under "department". Any
 * other flag value makes a tap do nothing. hosDistId and districtName come from the incoming JSON
 * and are reused for every tap.
 */
package com.wellebex.activity.newregister;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.util.ViewHolder;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_department_list)
public class RegDepartmentListActivity extends HsBaseActivity {

    @InjectAll
    Views views;

    private List<DepartmentData> listData;

    private RegDeptAdapter adapter;

    /**
     * Checked against 1 and 2 in the click listener. The value is set by the previous screen.
     */
    private int flag;
    private String hosDistId;
    private String districtName;

    @Override
    public void renderContentView(Bundle bundle, JSONObject contentJson) {
        JSONObject jsonData = CommonManager.parseToData(contentJson);
        flag = JsonUtils.getInt(jsonData, "flag");
        hosDistId = JsonUtils.getStr(jsonData, "hosDistId");
        // districtName only feeds the title, while hosDistId goes into every outgoing JSON.
        districtName = JsonUtils.getStr(jsonData, "districtName");
        listData = DepartmentData.parseDepartmentListData(jsonData);
        adapter = new RegDeptAdapter(mThis, listData);
        views.department_list.setAdapter(adapter);
        views.department_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                DepartmentData department = adapter
                        .getItem(position);
                // Built before the branch so both paths share hosDistId, sectId and deptName. It
                // is final so the asynchronous handler below can add to it.
                final JSONObject sendJson = new JSONObject();
                JsonUtils.put(sendJson, "hosDistId", hosDistId);
                JsonUtils.put(sendJson, "sectId", " ");
                JsonUtils.put(sendJson, "deptName", department.getDeptName());
                // The title is the department name followed by the district in full-width
                // parentheses, then cut at 10 characters. For example, "Cardiology（North）" has 17
                // characters and becomes "Cardiology...".
                String titleName = department.getDeptName() + "（" + districtName
                        + "）";
                if (titleName.length() > 10) {
                    titleName = titleName.substring(0, 10) + "...";
                }
                // This final copy exists because the anonymous handler captures it.
                final String name = titleName;
                if (flag == 1) {
                    JsonUtils.put(sendJson, "deptId", department.getDeptId());
                    openActivity(makeStyle(RegExpertListActivity.class, mModuleType,
                            name, "back", "返回", null, null), sendJson.toString());
                } else if (flag == 2) {
                    // 请求科室号源信息
                    JSONObject json = new JSONObject();
                    JsonUtils.put(json, "deptId", department.getDeptId());

                    // Request code 800 carries only deptId; hosDistId is not sent.
                    String url = UrlConfig.getRequestUrl(mThis, 800, json);
                    CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
                        @InjectHttpErr
                        private void fail(ResponseEntity res) {
                            MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                        }

                        @InjectHttpOk
                        private void success(ResponseEntity res) {
                            if (res.isSuccessResult()) {
                                // The raw response is nested under "department", and sectId is set
                                // again to the same single space.
                                JsonUtils.put(sendJson, "department", res.getResponse());
                                JsonUtils.put(sendJson, "sectId", " ");
                                openActivity(
                                        makeStyle(
                                                RegDepartmentScheduleActivity.class,
                                                mModuleType, name, "back", "返回",
                                                null, null), sendJson.toString());
                            } else {
                                // A failed result shows the server's message and stays on this
                                // screen.
                                MessageUtils.showMessage(mThis, res.getMessage());
                            }
                        }
                    });

                }
            }
        });
    }

    class Views {
        private ListView department_list;
    }

    /**
     * Uses the same row pattern as the district list: small_department_list_item shows the
     * department name in sm_id.
     */
    public class RegDeptAdapter extends CustomListAdapter<DepartmentData> {

        public RegDeptAdapter(Context context, List<DepartmentData> _data) {
            super(context, _data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.small_department_list_item, null);
                holder.label1 = (TextView) convertView.findViewById(R.id.sm_id);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DepartmentData data = getItem(position);
            // A null item leaves the recycled row's previous text in place.
            if (data != null) {
                holder.label1.setText(data.getDeptName());
            }
            return convertView;
        }
    }

}
