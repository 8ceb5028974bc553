/*
 * Shows the signed-in user's consultation rooms as a list. It reads them from the local
 * consultation store first and asks the server only when the store is empty. renderContentView
 * binds the stored rows and installs the row click handler. onResume re-reads the store each time
 * the screen returns and either rebinds it or calls requestMyConsultationList. That request's
 * success handler switches between the list and an empty-state image, rebinds, and writes each
 * received room back into the store. Tapping a row goes through openMyConsultationDetail, which
 * tries to fetch an extra avatar URL and then opens the detail screen whether or not it got one.
 */
package com.wellebex.activity.consulation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.wellebex.manager.ConsultationDBManager;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.MyConsultationListData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.zeryy.R;
import com.medutilities.ImageUtils;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_my_consultationlist)
public class MyConsultationListActivity extends HsBaseActivity {

    class Views {
        private ListView my_consultation_list_view;
        private ImageView my_consultation_img_no_data;
    }

    @InjectAll
    private Views vs;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject jsonData) {
        ArrayList<MyConsultationListData> listDatas = ConsultationDBManager
                .getInstance().queryMyConsultationList(mThis);
        // A signed-in check guards the binding, so for a signed-out user the queried rows are
        // never shown and the list has no adapter.
        if (UserManager.isSignin(mThis)) {
            MyConsultationListAdapter listAdapter = new MyConsultationListAdapter(
                    mThis, listDatas);
            vs.my_consultation_list_view.setAdapter(listAdapter);
        }
        // The handler casts parent.getAdapter() to MyConsultationListAdapter, which holds because
        // every setAdapter call in this class passes that type.
        vs.my_consultation_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                MyConsultationListAdapter adapter = (MyConsultationListAdapter) parent
                        .getAdapter();
                MyConsultationListData data = adapter.getItem(position);
                openMyConsultationDetail(data);
            }
        });
    }

    @Override
    protected void onResume() {
        ArrayList<MyConsultationListData> listDatas = ConsultationDBManager
                .getInstance().queryMyConsultationList(mThis);
        if (UserManager.isSignin(mThis)) {
            // A non-empty store is shown as is and is never refreshed from the server here; only
            // an empty store triggers requestMyConsultationList.
            if (!listDatas.isEmpty()) {
                vs.my_consultation_img_no_data.setVisibility(View.GONE);
                vs.my_consultation_list_view.setVisibility(View.VISIBLE);
                MyConsultationListAdapter listAdapter = new MyConsultationListAdapter(
                        mThis, listDatas);
                vs.my_consultation_list_view.setAdapter(listAdapter);
            } else {
                requestMyConsultationList();
            }
        }
        // The superclass call comes last, after the views are updated.
        super.onResume();
    }

    /**
     * Relies on CustomListAdapter to hold the list and to supply getItem and mInflater.
     */
    private class MyConsultationListAdapter extends
            CustomListAdapter<MyConsultationListData> {

        public MyConsultationListAdapter(Context context,
                List<MyConsultationListData> list) {
            super(context, list);

        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            // Rows are recycled: a layout is inflated only when the list passes no old row to
            // reuse.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.consultation_list_item, null);
            }

            MyConsultationListData consultationData = getItem(position);

            // For a null item the row is returned untouched, so a recycled row keeps whatever it
            // showed before.
            if (consultationData != null) {
                ImageView viewAvatar = (ImageView) convertView
                        .findViewById(R.id.consult_list_item_avatar);
                // getDimension returns pixels as a float and the cast truncates, so 6.5px becomes
                // a radius of 6.
                int radius = (int) MyConsultationListActivity.this.getResources().getDimension(R.dimen.uikit_corner_radius);
                ImageUtils.loadImage(MyConsultationListActivity.this.getApplicationContext(), consultationData.getSenderUserAvatarUrl(), radius, viewAvatar);
                TextView viewPatientName = (TextView) convertView
                        .findViewById(R.id.consult_list_item_patientname);
                viewPatientName.setText(consultationData.getSenderUserName());
                TextView viewCreatedTime = (TextView) convertView
                        .findViewById(R.id.consult_list_item_createdtime);
                viewCreatedTime.setText(consultationData.getLastTime());
                TextView viewContent = (TextView) convertView
                        .findViewById(R.id.consult_list_item_content);
                viewContent.setText(consultationData.getLastContent());
            }
            return convertView;
        }

    }

    private void requestMyConsultationList() {

        // The request carries an empty JSONObject as its parameters.
        String url = UrlConfig.getRequestUrl(mThis,
                2565, new JSONObject());
        // The result reaches whichever method of the handler carries @InjectHttpOk or
        // @InjectHttpErr.
        CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {

            @InjectHttpOk
            private void onsuccess(ResponseEntity entity) {
                JSONObject json = entity.getResponse();
                // update consultation data list & show them on the list view
                final List<MyConsultationListData> listDatas = MyConsultationListData
                        .parseConsultationListData(json);
                // The empty-state image replaces the list only here; a non-empty result hides it
                // again and shows the list.
                if (listDatas.isEmpty()) {
                    vs.my_consultation_img_no_data.setVisibility(View.VISIBLE);
                    vs.my_consultation_list_view.setVisibility(View.GONE);
                } else {
                    vs.my_consultation_img_no_data.setVisibility(View.GONE);
                    vs.my_consultation_list_view.setVisibility(View.VISIBLE);
                }
                // A new adapter is bound even for an empty result, which replaces any adapter
                // built from the store.
                MyConsultationListAdapter listAdapter = new MyConsultationListAdapter(
                        mThis, listDatas);
                vs.my_consultation_list_view.setAdapter(listAdapter);

                // Each received room is written to the store, which is what lets the next onResume
                // show rows without a request. The sender id is stored under both patient_id and
                // user_id.
                for (MyConsultationListData room : listDatas) {
                    JSONObject jsonData = new JSONObject();
                    try {
                        jsonData.put("patient_id", room.getSenderUserID());
                        jsonData.put("room_id", room.getRoomID());
                        jsonData.put("user_id", room.getSenderUserID());
                        jsonData.put("user_name", room.getSenderUserName());
                        jsonData.put("user_avatar_url",
                                room.getSenderUserAvatarUrl());
                        jsonData.put("last_time", room.getLastTime());
                        jsonData.put("last_content", room.getLastContent());
                        ConsultationDBManager.getInstance()
                                .addRoomToMyConsultationListIfNeeded(MyConsultationListActivity.this,
                                        jsonData);
                    } catch (JSONException e) {
                        // A JSON failure drops only that room. The loop goes on with the rest.
                        e.printStackTrace();
                    }
                }
            }

            @InjectHttpErr
            private void onfail(ResponseEntity entity) {
                // Shows the "msg" field of the error response to the user.
                MessageUtils.showMessage(mThis,
                        JsonUtils.getStr(entity.getResponse(), "msg"));
            }
        });
    }

    /**
     * Builds the detail payload. patient_id is the current user, and the doctor fields all come
     * from the room's sender.
     */
    protected void openMyConsultationDetail(MyConsultationListData data) {
        final JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("patient_id", UserManager.getUserId(this));
            jsonData.put("room_id", data.getRoomID());
            jsonData.put("doctor_id", data.getSenderUserID());
            jsonData.put("doctor_name", data.getSenderUserName());
            jsonData.put("doctor_avatar_url", data.getSenderUserAvatarUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This request only serves to add my_avatar_url to the payload. Whatever its result, the
        // detail screen opens.
        String url = UrlConfig.getRequestUrl(mThis, 2050,
                new JSONObject());
        CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {

            @InjectHttpOk
            private void success(ResponseEntity entity) {
                JSONObject json = entity.getResponse();
                if (json != null) {
                    // A missing "result" counts as false, so the payload is left without
                    // my_avatar_url.
                    boolean result = JsonUtils.getBoolean(json, "result", false);
                    if (result) {
                        JSONObject jsonImage = JsonUtils.getJson(json, "image");
                        if (jsonImage != null) {
                            String url = JsonUtils.getStr(jsonImage, "url");
                            if (url != null) {
                                try {
                                    jsonData.put("my_avatar_url", url);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                // jsonData is shared with both handlers and is turned into text only here, after
                // any avatar URL has been added.
                openActivity(makeStyle(ConsultationDetailActivity.class,
                        mModuleType, "专家咨询", "back", "返回", null, null),
                        jsonData.toString());
            }

            @InjectHttpErr
            private void fail(ResponseEntity entity) {
                // On failure the detail screen still opens, with the payload built before the
                // request.
                openActivity(makeStyle(ConsultationDetailActivity.class,
                        mModuleType, "专家咨询", "back", "返回", null, null),
                        jsonData.toString());
            }
        });
    }
}
