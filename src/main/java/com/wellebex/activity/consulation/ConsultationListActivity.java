/*
 * Lists the rooms the user has with one doctor, and starts new ones. Request 2561 is built from
 * the passed doctor data, and MyConsultationListData parses its response into the rows. Starting a
 * room sends request 2564 with the doctor and a room_type, then opens the roomId that comes back.
 * Tapping a row opens that row's room id. Both paths go through openDetail, which joins the user
 * id, the room id and the doctor fields into the data that ConsultationDetailActivity reads.
 */
package com.wellebex.activity.consulation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.MyConsultationListData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.zeryy.R;
import com.medutilities.ImageUtils;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * The user's consultation rooms with one doctor (2561), and starting one (2564); a room opens
 * ConsultationDetailActivity.
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_consultation_list)
public class ConsultationListActivity extends HsBaseActivity {

    class Views {
        private ListView consultation_list_view;
        private TextView consultation_list_no_data;
        @InjectBinder(listeners = OnClick.class, method = "click")
        private Button consultation_list_start_button;
    }

    @InjectAll
    private Views vs;

    // {doctor_id, doctor_name, doctor_avatar_url}
    private JSONObject mDoctor;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
        // Kept for the 2561 list request, the 2564 start request and every detail screen opened.
        mDoctor = CommonManager.parseToData(json);
        // The no-data text shows while the adapter is unset or empty, including before the first
        // response.
        vs.consultation_list_view.setEmptyView(vs.consultation_list_no_data);
        vs.consultation_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds MyConsultationListData items, so the cast matches rows set by
                // requestRooms.
                MyConsultationListData data = (MyConsultationListData) parent.getItemAtPosition(position);
                openDetail(data.getRoomID());
            }
        });
    }

    @Override
    protected void onResume() {
        // Reloaded on every resume, so a room started here shows on return.
        requestRooms();
        // The request is only queued here, and its result arrives later through the handler.
        super.onResume();
    }

    public void click(View v) {
        if (v == vs.consultation_list_start_button) {
            JSONObject json = new JSONObject();
            JsonUtils.put(json, "doctor_id", JsonUtils.getStr(mDoctor, "doctor_id"));
            // the one kind of room this screen starts
            JsonUtils.put(json, "room_type", 1);
            // Sent as GET, so doctor_id and room_type reach the server only through the URL built
            // from json.
            CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(mThis, 2564, json), true, mThis,
                    new JsonResultHandler() {

                        @InjectHttpOk
                        private void success(ResponseEntity entity) {
                            if (entity.isSuccessResult()) {
                                // The new room opens by the roomId in the response, without
                                // waiting for the list.
                                openDetail(JsonUtils.getStr(entity.getResponse(), "roomId"));
                            } else {
                                MessageUtils.showMessage(mThis, entity.getMessage());
                            }
                        }

                        @InjectHttpErr
                        private void fail(ResponseEntity entity) {
                            MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                        }
                    });
        }
    }

    /**
     * Each success sets a new adapter, so rows from an earlier resume are fully replaced.
     */
    private void requestRooms() {
        String url = UrlConfig.getRequestUrl(mThis, 2561, mDoctor);
        CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {

            @InjectHttpOk
            private void success(ResponseEntity entity) {
                if (entity.isSuccessResult()) {
                    vs.consultation_list_view.setAdapter(new RoomListAdapter(mThis,
                            MyConsultationListData.parseConsultationListData(entity.getResponse())));
                } else {
                    MessageUtils.showMessage(mThis, entity.getMessage());
                }
            }

            @InjectHttpErr
            private void fail(ResponseEntity entity) {
                MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
            }
        });
    }

    /**
     * patient_id comes from UserManager, the room from the caller and the doctor's id, name and
     * avatar from mDoctor.
     */
    private void openDetail(String roomId) {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "patient_id", UserManager.getUserId(this));
        JsonUtils.put(json, "room_id", roomId);
        JsonUtils.put(json, "doctor_id", JsonUtils.getStr(mDoctor, "doctor_id"));
        JsonUtils.put(json, "doctor_name", JsonUtils.getStr(mDoctor, "doctor_name"));
        JsonUtils.put(json, "doctor_avatar_url", JsonUtils.getStr(mDoctor, "doctor_avatar_url"));
        // The detail screen gets the title 专家咨询, a back button on the left and no right button.
        openActivity(makeStyle(ConsultationDetailActivity.class, mModuleType, "专家咨询", "back", "返回", null, null),
                json.toString());
    }

    private class RoomListAdapter extends CustomListAdapter<MyConsultationListData> {

        public RoomListAdapter(Context context, List<MyConsultationListData> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled; only a missing convertView is inflated, without attaching it
                // to the parent.
                convertView = mInflater.inflate(R.layout.consultation_list_item, parent, false);
            }
            MyConsultationListData data = getItem(position);
            // Each row shows the sender's avatar with 5-pixel rounded corners, plus the name, last
            // time and last content from the parsed data.
            ImageUtils.loadImage(mThis, data.getSenderUserAvatarUrl(), 5,
                    (ImageView) convertView.findViewById(R.id.consult_list_item_avatar));
            ((TextView) convertView.findViewById(R.id.consult_list_item_patientname)).setText(data.getSenderUserName());
            ((TextView) convertView.findViewById(R.id.consult_list_item_createdtime)).setText(data.getLastTime());
            ((TextView) convertView.findViewById(R.id.consult_list_item_content)).setText(data.getLastContent());
            return convertView;
        }
    }
}
