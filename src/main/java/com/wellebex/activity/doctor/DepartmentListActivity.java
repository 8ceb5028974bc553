/*
 * Lists the departments under one section, grouped under hospital district headers. initData sends
 * the section id and splits the response into two buckets: entries sharing the first entry's
 * district, and all the rest. Each non-empty bucket is preceded in list by a synthetic header
 * DepartmentData with deptId "1" or "2". DepAdapter renders list with two row types and tells
 * headers apart by matching deptId against groupKey. Tapping a non-header row opens
 * DepartmentExpertListActivity with that department's JSON plus the section.
 */
package com.wellebex.activity.doctor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.SectionData;
import com.wellebex.util.ViewHolder;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 各个科室下属小科室列表
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_department_list)
public class DepartmentListActivity extends HsBaseActivity {

    private static final String TAG = DepartmentListActivity.class.getName();

    @InjectView
    private ListView department_list;

    /**
     * Built from the opening data; its id filters the request, and its JSON is forwarded on tap.
     */
    private SectionData sectionData;
    private List<DepartmentData> listDep;
    private DepAdapter adapter;

    /**
     * listOne gets entries in the first entry's district; listTwo gets every other entry, even
     * from several districts, under one header.
     */
    private List<DepartmentData> listOne = new  ArrayList<>();
    private List<DepartmentData> listTwo  =  new  ArrayList<>();
    /**
     * groupKey holds only the synthetic headers; list is the flattened header-plus-rows data the
     * adapter reads.
     */
    private List<DepartmentData> groupKey =  new  ArrayList<>();
    private List<DepartmentData> list =  new  ArrayList<>();

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject bundle) {

        JSONObject data = CommonManager.parseToData(bundle);
        sectionData = new SectionData(data);

        initData();
    }

    private void initData() {
        JSONObject params = new JSONObject();
        // The district id is sent as an empty string, together with the section id taken from the
        // opening data.
        JsonUtils.put(params, "hosDistId", "");
        JsonUtils.put(params, "sectId", sectionData.getSectId());

        String url = UrlConfig.getRequestUrl(mThis, 788, params);
        CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
            @InjectHttpOk
            private void success(ResponseEntity ent) {
                if (ent.isSuccessResult()) {
                    JSONObject response = ent.getResponse();
                    listDep = DepartmentData.parseDepartmentListData(response);

                    // A null or empty result stops here with a message, and no adapter is set.
                    if (listDep==null|| listDep.size()==0){
                        MessageUtils.showMessage(mThis,"无门诊信息！");
                        return;
                    }


                    // The first entry's district decides the buckets. For example, districts A, B,
                    // A, C give listOne [A, A] and listTwo [B, C].
                    String firstHosDistId = listDep.get(0).getHosDistId();

                    for (DepartmentData data:listDep) {
                        if (firstHosDistId.equals(data.getHosDistId())){
                            listOne.add(data);
                        }else {
                            listTwo.add(data);
                        }
                    }
                    // For that example, list becomes [header "1" (A), A, A, header "2" (B), B, C],
                    // so positions 0 and 3 are headers.
                    if (listOne.size()!=0){
                        DepartmentData departmentData = new DepartmentData();
                        departmentData.setDeptId("1");
                        departmentData.setHosDistName(listOne.get(0).getHosDistName());
                        groupKey.add(departmentData);
                        list.add(departmentData);
                        for (DepartmentData data:listOne) {
                            list.add(data);
                        }
                    }

                    if (listTwo.size()!=0){
                        DepartmentData departmentData = new DepartmentData();
                        departmentData.setDeptId("2");
                        departmentData.setHosDistName(listTwo.get(0).getHosDistName());
                        groupKey.add(departmentData);
                        list.add(departmentData);
                        for (DepartmentData data:listTwo) {
                            list.add(data);
                        }
                    }
                    // The adapter reads list directly, so list must be complete before setAdapter.
                    adapter = new DepAdapter();
                    department_list.setAdapter(adapter);

                    department_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            DepartmentData departmentData = adapter.getItem(position);
                            // "1" and "2" mark the hospital district header rows
                            if (!"1".equals(departmentData.getDeptId())&&!"2".equals(departmentData.getDeptId())){
                                JSONObject departmentJson = departmentData.toJson();
                                JsonUtils.put(departmentJson, "sectionData", sectionData.toJson());
                                String destName = departmentData.getDeptName();
                                // Names longer than 10 characters are cut to their first 10 plus
                                // "...".
                                if (destName.length()>10){
                                    destName = destName.substring(0,10)+"...";
                                }

                                openActivity(makeStyle(DepartmentExpertListActivity.class,mModuleType,destName,"back","返回",null,null),departmentJson.toString());
                            }

                        }
                    });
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
     * Adapter over the outer list field; row positions map one-to-one onto list indices, headers
     * included.
     */
    public class DepAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public DepartmentData getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // The default is a department row (1); the type is 0 when deptId equals a header's
            // synthetic id. In the example above, position 0 (deptId "1") returns 0.
            int itemType = 1;
            if (groupKey.size() > 0) {
                for (DepartmentData groupData : groupKey) {
                    if (getItem(position).getDeptId().equals(groupData.getDeptId())) {
                        itemType = 0;
                        break;
                    }
                }
            }
            return itemType;
        }

        @Override
        public int getViewTypeCount() {
            // With two view types, ListView recycles header and department rows separately, so a
            // reused convertView already has the layout and holder label for its type.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            ViewHolder holder = null;
            // A fresh holder fills only label1 for headers or label2 for rows, which matches the
            // label set further below for that same type.
            if (convertView == null) {
                holder = new ViewHolder();
                if (type == 0) {
                    convertView = LayoutInflater.from(mThis).inflate(R.layout.activity_dep_item_title, null);
                    holder.label1 = (TextView) convertView.findViewById(R.id.dep_item_title_text);
                } else if (type == 1) {
                    convertView = LayoutInflater.from(mThis).inflate(R.layout.small_department_list_item, null);
                    holder.label2 = (TextView) convertView.findViewById(R.id.sm_id);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Header rows show the district name and other rows show the department name.
            DepartmentData depData = getItem(position);
            if (depData != null) {
                if (type == 0) {
                    holder.label1.setText(depData.getHosDistName());
                } else {
                    holder.label2.setText(depData.getDeptName());
                }
            }
            return convertView;
        }
    }
}
