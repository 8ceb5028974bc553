/*
 * Shows one consultation room's messages and lets the user send one. The passed room data drives
 * both requests: request 2562 is built from it, and the send request 2563 carries its doctor_id
 * and room_id along with the typed text. After a successful send, the input is cleared and the
 * whole list is fetched again. Each fetch that returns messages records the room, with its last
 * message, through ConsultationDBManager. Rows decide whose message each one is by comparing the
 * sender with the room's doctor_id.
 */
package com.wellebex.activity.consulation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.wellebex.manager.ConsultationDBManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.zeryy.R;
import com.medutilities.ImageUtils;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The messages of one consultation room (2562) and sending one (2563). A room with messages is
 * kept in the local store, so it shows in my consultations.
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_consultation_detail)
public class ConsultationDetailActivity extends HsBaseActivity {

    class Views {
        private ListView consultation_detail_list_view;
        private EditText consultation_detail_input;
        @InjectBinder(listeners = OnClick.class, method = "click")
        private Button consultation_detail_send_button;
    }

    @InjectAll
    private Views vs;

    // {patient_id, room_id, doctor_id, doctor_name, doctor_avatar_url, my_avatar_url}
    private JSONObject mRoom;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
        // Set before any request; every request, row and stored room reads from it.
        mRoom = CommonManager.parseToData(json);
        requestMessages();
    }

    public void click(View v) {
        if (v == vs.consultation_detail_send_button) {
            String content = vs.consultation_detail_input.getText().toString().trim();
            // The text is trimmed first, so input made only of spaces is rejected here and never
            // sent.
            if (content.isEmpty()) {
                MessageUtils.showMessage(mThis, "请输入咨询内容");
                return;
            }
            JSONObject json = new JSONObject();
            JsonUtils.put(json, "doctor_id", JsonUtils.getStr(mRoom, "doctor_id"));
            JsonUtils.put(json, "room_id", JsonUtils.getStr(mRoom, "room_id"));
            JsonUtils.put(json, "content", content);
            // The same json object builds the URL and is also sent as the POST body.
            CloudUtils.sendPostRequest(UrlConfig.getRequestUrl(mThis, 2563, json), json, true, mThis,
                    new JsonResultHandler() {

                        @InjectHttpOk
                        private void success(ResponseEntity entity) {
                            if (entity.isSuccessResult()) {
                                // Cleared only on success, so a failed send keeps the typed text
                                // for another try.
                                vs.consultation_detail_input.setText("");
                                requestMessages();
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
     * Called on first render and after each successful send. Each success replaces the adapter, so
     * the list always shows the latest response in full.
     */
    private void requestMessages() {
        String url = UrlConfig.getRequestUrl(mThis, 2562, mRoom);
        CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {

            @InjectHttpOk
            private void success(ResponseEntity entity) {
                if (!entity.isSuccessResult()) {
                    MessageUtils.showMessage(mThis, entity.getMessage());
                    return;
                }
                // oldest first
                List<JSONObject> messages = new ArrayList<JSONObject>();
                JSONArray items = JsonUtils.getJsonArray(entity.getResponse(), "items");
                for (int i = 0; items != null && i < items.length(); i++) {
                    messages.add(JsonUtils.getJson(items, i));
                }
                vs.consultation_detail_list_view.setAdapter(new MessageListAdapter(mThis, messages));
                if (!messages.isEmpty()) {
                    // Scrolls to the newest message, which the order noted above puts last.
                    vs.consultation_detail_list_view.setSelection(messages.size() - 1);
                    JSONObject last = messages.get(messages.size() - 1);
                    // The room is stored from the user's side: the doctor's fields fill the user_*
                    // entries, and the last message gives last_time and last_content.
                    JSONObject room = new JSONObject();
                    JsonUtils.put(room, "patient_id", JsonUtils.getStr(mRoom, "patient_id"));
                    JsonUtils.put(room, "room_id", JsonUtils.getStr(mRoom, "room_id"));
                    JsonUtils.put(room, "user_id", JsonUtils.getStr(mRoom, "doctor_id"));
                    JsonUtils.put(room, "user_name", JsonUtils.getStr(mRoom, "doctor_name"));
                    JsonUtils.put(room, "user_avatar_url", JsonUtils.getStr(mRoom, "doctor_avatar_url"));
                    JsonUtils.put(room, "last_time", JsonUtils.getStr(last, "created"));
                    JsonUtils.put(room, "last_content", JsonUtils.getStr(last, "content"));
                    // Runs after every fetch that has messages, including the fetch after each
                    // send.
                    ConsultationDBManager.getInstance().addRoomToMyConsultationListIfNeeded(mThis, room);
                }
            }

            @InjectHttpErr
            private void fail(ResponseEntity entity) {
                MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
            }
        });
    }

    /** Rows {senderUserId, content, created}; the doctor's by doctor_id, the rest the user's own. */
    private class MessageListAdapter extends CustomListAdapter<JSONObject> {

        public MessageListAdapter(Context context, List<JSONObject> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated against the parent without attaching it, so the row layout keeps its
                // layout params.
                convertView = mInflater.inflate(R.layout.consultation_detail_item, parent, false);
            }
            JSONObject message = getItem(position);
            // Requires doctor_id in the room data, since equals is called on it. A message with no
            // senderUserId is shown as the user's own.
            boolean fromDoctor = JsonUtils.getStr(mRoom, "doctor_id").equals(JsonUtils.getStr(message, "senderUserId"));
            // The avatar URL comes from the room data, not the message, and is drawn with corners
            // rounded by 5 pixels.
            ImageUtils.loadImage(mThis, JsonUtils.getStr(mRoom, fromDoctor ? "doctor_avatar_url" : "my_avatar_url"), 5,
                    (ImageView) convertView.findViewById(R.id.consult_detail_item_avatar));
            ((TextView) convertView.findViewById(R.id.consult_detail_item_name))
                    .setText(fromDoctor ? JsonUtils.getStr(mRoom, "doctor_name") : "我");
            ((TextView) convertView.findViewById(R.id.consult_detail_item_time)).setText(JsonUtils.getStr(message, "created"));
            ((TextView) convertView.findViewById(R.id.consult_detail_item_content)).setText(JsonUtils.getStr(message, "content"));
            return convertView;
        }
    }
}
