/*
 * Lists the appointment records returned by request 1025 and lets them be opened or cancelled.
 * Each onResume fetches the list and hands a successful response to showRegisterList.
 * showRegisterList replaces listData, toggles between the list and a no-data image, and installs a
 * fresh adapter with click and long-click listeners. RegisterAdapter reads the activity's listData
 * field directly, so it shows whatever list the activity currently holds. A tap opens
 * MyRegisterDetailActivity with the record's id and address, and a confirmed long press sends a
 * delete request and removes that record on success.
 */
package com.wellebex.activity.depart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.wellebex.activity.newregister.v2.MyRegisterDetailActivity;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.RegisterData;
import com.wellebex.util.ViewHolder;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_reg_list)
public class RegisterListActivity extends HsBaseActivity {
    /**
     * Replaced with a new instance on every load. The item click and the delete handler reach it
     * through this field, so they use the latest one.
     */
    private RegisterAdapter adapter;
    @InjectAll
    Views vs;
    /**
     * Swapped wholesale by showRegisterList. The delete handler finds its record here with
     * indexOf, which compares by equals.
     */
    private List<RegisterData> listData = new ArrayList<RegisterData>();// 当前所有挂号列表

    /**
     * Shared across getView calls; each bind sets it, and a status code with no label leaves it
     * empty.
     */
    private String status = "";

    /**
     * Left empty because loading happens in onResume. Android calls onResume after the first start
     * and each time the screen returns to the front, so the list refreshes after coming back from
     * a detail screen.
     */
    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The URL is built from an empty JSON object. Any exception while building or sending is
        // only printed, and the current list stays as it is.
        try {
            // 获取请求地址
            String url = UrlConfig.getRequestUrl(mThis, 1025, new JSONObject());
            // 开始请求
            CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity r) {
                    // Only a successful result reaches showRegisterList; an unsuccessful one shows
                    // the server's message and keeps the old rows.
                    if (r.isSuccessResult()) {
                        showRegisterList(r.getResponse());
                    } else {
                        MessageUtils.showMessage(mThis, r.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity r) {
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showRegisterList(JSONObject json) {
        try {
            // If parsing returns null, getCount throws later. An empty list shows the placeholder,
            // and a later non-empty load hides it again.
            listData = RegisterData.parseToRegisterList(json);
            // A null list falls into the else branch, so the list view is shown rather than the
            // placeholder.
            if (listData != null && listData.size() == 0) {
                vs.reg_img_no_data.setVisibility(View.VISIBLE);
                vs.reg_list_listview.setVisibility(View.GONE);
            } else {
                vs.reg_img_no_data.setVisibility(View.GONE);
                vs.reg_list_listview.setVisibility(View.VISIBLE);
            }
            // A new adapter and new listeners are installed on every load, replacing those from
            // the previous one.
            adapter = new RegisterAdapter();
            vs.reg_list_listview.setAdapter(adapter);

            vs.reg_list_listview
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {

                            // The position indexes listData because getItem reads from it. Only
                            // regId and addr go to the detail screen, not the whole record.
                            RegisterData regData = adapter.getItem(position);

                            JSONObject data = new JSONObject();
                            JsonUtils.put(data, "regId", regData.getID());
                            JsonUtils.put(data, "addr", regData.getDepAddress());
                            openActivity(makeStyle(MyRegisterDetailActivity.class, mModuleType, "预约详情", "back", "返回", null, null), data.toString());
                        }
                    });
            vs.reg_list_listview
                    .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent,
                                                       View view, final int position, long id) {
                            // The record is captured as final when pressed, so the dialog and the
                            // later network callback act on that record even if rows change in
                            // between.
                            RegisterAdapter ada = (RegisterAdapter) parent
                                    .getAdapter();
                            final RegisterData regData = ada
                                    .getItem(position);

                            AlertDialog.Builder builder = new AlertDialog.Builder(RegisterListActivity.this);
                            builder.setMessage("是否要取消预约？");

                            builder.setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            try {
                                                // Request 1028 is built from the pressed record's
                                                // JSON and sent as a DELETE; an error while building
                                                // it is only printed.
                                                String url = UrlConfig.getRequestUrl(mThis, 1028, regData.toJson());
                                                // 开始请求
                                                CloudUtils.sendDeleteRequest(url, true, mThis, new JsonResultHandler() {
                                                    // On success, the cancelled record itself is removed
                                                    // from the list. If the list was reloaded in between,
                                                    // the record is no longer in it and nothing is removed.
                                                    @InjectHttpOk
                                                    private void success(ResponseEntity r) {
                                                        if (r.isSuccessResult()) {
                                                            int index = listData.indexOf(regData);
                                                            if (index != -1) {
                                                                adapter.delItem(index);
                                                                adapter.notifyDataSetChanged();
                                                            }
                                                        } else {
                                                            MessageUtils.showMessage(mThis, r.getMessage());
                                                        }

                                                    }

                                                    @InjectHttpErr
                                                    private void fail(ResponseEntity r) {
                                                        MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                                                    }
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                            builder.setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                        }
                                    });
                            builder.show();

                            // Returning true marks the long press as consumed, so the normal item
                            // click does not also fire.
                            return true;
                        }
                    });

        } catch (Exception e) {
            // A parse or view error shows the same generic failure message as a transport error.
            e.printStackTrace();
            MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
        }
    }

    /**
     * Backed by the activity's listData field rather than its own list. getCount and getItem
     * assume that field is not null.
     */
    public class RegisterAdapter extends BaseAdapter {

        /**
         * Removes by position. The caller must pass an index inside the list and then call
         * notifyDataSetChanged, as the delete handler does.
         */
        public void delItem(int index) {
            if (listData != null) {
                listData.remove(index);
            }
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public RegisterData getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View view, ViewGroup group) {
            // Rows are recycled. A new view is inflated and its text views are looked up once and
            // stored as the tag; a reused view just reads the holder back.
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mThis).inflate(
                        R.layout.item_reg_list, null);
                holder.label1 = (TextView) view
                        .findViewById(R.id.item_reg_list_credence);
                holder.label2 = (TextView) view
                        .findViewById(R.id.item_reg_list_time);
                holder.label3 = (TextView) view
                        .findViewById(R.id.item_reg_list_hospital);
                holder.label4 = (TextView) view
                        .findViewById(R.id.item_reg_cord_time);
                holder.label5 = (TextView) view.findViewById(R.id.item_reg_staus);
                holder.label6 = (TextView) view
                        .findViewById(R.id.item_pay_staus);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            RegisterData regData = getItem(position);
            holder.label1.setText("预约凭证： "
                    + (regData.getPassword() == null ? "" : regData.getPassword()));

            // The visit line joins date and day with spaces, and the shift word is appended later.
            // For example, date "D", day "W" and shift 1 give "就诊时间：D W 上午".
            String reg_time = "就诊时间："
                    + regData.getDate() + " " + regData.getDay() + " ";
            String reg_hospital = "预约医院：" + regData.getHospName();
            String patient_reg_time = "下单时间：" + regData.getXdTime();
            int statusCode = regData.getStatus();

            // The same seven codes as the detail screen have labels, though codes 1 and 3 read
            // differently here.
            switch (statusCode) {
                case -1:
                    status = "无效";
                    break;
                case 1:
                    status = "预约成功";
                    break;
                case 2:
                    status = "超时未支付取消订单";
                    break;
                case 3:
                    status = "取消预约";
                    break;
                case 4:
                    status = "违约";
                    break;
                case 7:
                    status = "已取号";
                    break;
                case 9:
                    status = "已就诊";
                    break;
                default:
                    status = "";
                    break;
            }

            String reg_staus = "预约状态：" + status;

            // The prefix "预约状态：" is five characters, so a span from index 5 to the end colours
            // only the status word. Status 1 turns "预约状态：预约成功" blue over indices 5 to 9, and
            // status 3 colours its word red. Every other status is plain text, and each bind calls
            // setText again, so a recycled row keeps no old colouring.
            if (statusCode == 1) {
                SpannableString span = new SpannableString(reg_staus);
                span.setSpan(new ForegroundColorSpan(
                        Color.parseColor("#0000FF")), 5, reg_staus.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.label5.setText(span);
            } else if (statusCode == 3) {
                SpannableString span = new SpannableString(reg_staus);
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 5, reg_staus.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.label5.setText(span);
            } else {
                holder.label5.setText(reg_staus);
            }
            holder.label3.setText(reg_hospital);
            holder.label4.setText(patient_reg_time);
            String shift = "";
            // Shifts 1 and 2 add a half-day word to the time line; any other value adds nothing.
            switch (regData.getShift()) {
                case 1:
                    shift = "上午";
                    break;
                case 2:
                    shift = "下午";
                    break;
                default:
                    shift = "";
                    break;
            }
            holder.label2.setText(reg_time + shift);
            return view;
        }

    }

    class Views {

        public ListView reg_list_listview;
        private ImageView reg_img_no_data;

    }

}
