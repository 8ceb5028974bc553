/*
 * Lists hospital districts (HosDistrictData) parsed from the content JSON. Tapping one requests
 * its department list from the server and opens RegDepartmentListActivity with that response.
 * requestDepartment and requestSection each send a GET with the district id. On a successful
 * result they add flag, hosDistId and districtName to the response before passing it on, so the
 * next screen knows its district and mode; requestSection targets RegSectionListActivity instead.
 * A failed request shows a generic request-failure message, and a failed result shows the server's
 * message.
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
import com.wellebex.medclientengine.object.HosDistrictData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.util.ViewHolder;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 医院分院列表Activity
 * */
@InjectLayer(value = R.layout.activity_choose_district_list, parent = R.id.layout_main)
public class ChooseDistrictActivity extends HsBaseActivity {

    private static final String TAG = ChooseDistrictActivity.class.getName();

    @InjectAll
    Views views;

    private List<HosDistrictData> listData;
    private ChooseDistrictAdapter adapter;
    /**
     * Mode value from the content JSON. It is not used here but is forwarded to the next screen,
     * where RegDepartmentListActivity branches on 1 or 2.
     */
    private int flag;
    @Override
    public void renderContentView(Bundle bundle, JSONObject contentJson) {
        JSONObject jsonData = CommonManager.parseToData(contentJson);
        flag = JsonUtils.getInt(jsonData, "flag");
        // The same list backs the adapter, so the click position below indexes the rows as
        // rendered.
        listData = HosDistrictData.parseToHosDistricListData(jsonData);
        adapter = new ChooseDistrictAdapter(mThis, listData);
        views.choose_district_list.setAdapter(adapter);
        views.choose_district_list
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The tapped district is the only input to the department request.
                        HosDistrictData hosDis = adapter
                                .getItem(position);
                        requestDepartment(hosDis);
                    }
                });
    }

    /**
     * 请求科室数据
     *
     * @param hosDis
     */
    protected void requestDepartment(HosDistrictData hosDis) {
        JSONObject json = new JSONObject();
        // sectId is sent as a single space rather than being left out, and
        // RegDepartmentListActivity sends the same value.
        JsonUtils.put(json, "hosDistId", hosDis.getHosDistId());
        JsonUtils.put(json, "sectId", " ");

        // Request code 788 selects the query, and the JSON supplies its parameters.
        String url = UrlConfig.getRequestUrl(mThis, 788, json);
        CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
            @InjectHttpErr
            private void fail(ResponseEntity res) {
                MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
            }

            @InjectHttpOk
            private void success(ResponseEntity res) {
                // A response that arrives can still carry a failed result. In that case the
                // server's message is shown instead of navigating.
                if (res.isSuccessResult()) {
                    JSONObject jsonData = res.getResponse();
                    // The response object is extended in place, so the next activity receives the
                    // department list and the district context in one JSON string.
                    JsonUtils.put(jsonData, "flag", flag);
                    JsonUtils.put(jsonData, "hosDistId", hosDis.getHosDistId());
                    JsonUtils.put(jsonData, "districtName", hosDis.getDistName());
                    String name = hosDis.getDistName();
                    // The title is cut to 10 characters plus "...". A 12-character district name
                    // keeps its first 10 characters, while names of 10 or fewer pass unchanged.
                    // The full name still travels as districtName.
                    if (name.length() > 10) {
                        name = name.substring(0, 10) + "...";
                    }
                    // makeStyle receives the target class, module type, shortened title and the
                    // "back"/"返回" pair, with the last two arguments null.
                    openActivity(
                            makeStyle(RegDepartmentListActivity.class,
                                    mModuleType, name, "back", "返回",
                                    null, null), jsonData.toString());
                } else {
                    MessageUtils.showMessage(mThis, res.getMessage());
                }
            }
        });
    }

    /**
     * 请求科间数据
     *
     * @param data
     */
    protected void requestSection(HosDistrictData data) {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "hosDistId", data.getHosDistId());

        // Same flow as requestDepartment, but with request code 787 and no sectId parameter,
        // ending in RegSectionListActivity.
        String url = UrlConfig.getRequestUrl(mThis, 787, json);
        CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
            @InjectHttpErr
            private void fali(ResponseEntity res) {
                MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
            }

            @InjectHttpOk
            private void success(ResponseEntity res) {
                if (res.isSuccessResult()) {
                    JSONObject jsonData = res.getResponse();
                    JsonUtils.put(jsonData, "flag", flag);
                    JsonUtils.put(jsonData, "hosDistId", data.getHosDistId());
                    JsonUtils.put(jsonData, "districtName", data.getDistName());
                    String name = data.getDistName();
                    if (name.length() > 10) {
                        name = name.substring(0, 10) + "...";
                    }
                    openActivity(
                            makeStyle(RegSectionListActivity.class,
                                    mModuleType, name, "back", "返回",
                                    null, null), jsonData.toString());
                } else {
                    MessageUtils.showMessage(mThis, res.getMessage());
                }
            }
        });
    }

    /**
     * Renders one TextView per district, showing the district name.
     */
    private class ChooseDistrictAdapter extends
            CustomListAdapter<HosDistrictData> {

        public ChooseDistrictAdapter(Context context,
                                     List<HosDistrictData> _data) {
            super(context, _data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are inflated once and then reused, and the ViewHolder kept on the tag
            // avoids repeated findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.activity_choose_district_list_item, null);
                holder.label1 = (TextView) convertView
                        .findViewById(R.id.choose_district_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HosDistrictData data = getItem(position);
            // A null item leaves the recycled row's previous text in place.
            if (data != null) {

                holder.label1.setText(data.getDistName());
            }
            return convertView;
        }
    }

    /**
     * Holds the list view that renderContentView fills and attaches the click listener to.
     */
    class Views {
        private ListView choose_district_list;
    }

}
