/*
 * Shows one appointment record that arrives as JSON. renderContentView parses it into
 * registerData, fills the text views, requests an image for the record, and sets the pay button's
 * visibility from the status, the order status and the pay setting. click later reads the same
 * registerData and packs selected fields into JSON for PayActivity. clickRightButton asks for
 * confirmation and then sends a delete request for the record. Both handlers rely on
 * renderContentView having run first; until then registerData is the empty object from the field
 * initialiser.
 */
package com.wellebex.activity.depart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.wellebex.activity.pay.PayActivity;
import com.wellebex.application.AppConfig;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.handler.TextResultHandler;
import com.wellebex.medclientengine.object.RegisterData;
import com.wellebex.util.XCloudUtils;
import com.wellebex.zeryy.R;
import com.medutilities.ImageUtils;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_reg_detail)
public class RegisterDetailActivity extends HsBaseActivity {
    @InjectAll
    Views vs;
    /**
     * Starts as an empty record so the field is never null. renderContentView replaces it with the
     * parsed record, and the pay and cancel handlers read whatever it holds when they are clicked.
     */
    private RegisterData registerData = new RegisterData();
    /**
     * Refreshed from AppConfig.isPayEnabled on each render. When it is false, the pay button's
     * visibility is not touched at all.
     */
    boolean isPay = false;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
        // The incoming JSON is first unwrapped by CommonManager.parseToData. registerData must be
        // built before the image request below, because that request's URL is made from
        // registerData.toJson().
        json = CommonManager.parseToData(json);
        registerData = new RegisterData(json);

        isPay = AppConfig.isPayEnabled(mThis);

        // The URL for request 1027 carries the whole record as JSON. The handler passes the
        // returned content string to ImageUtils.decodeBitmapFromImageFile.
        XCloudUtils.downloadImage(this, UrlConfig.getRequestUrl(this,
                1027, registerData.toJson()),
                new TextResultHandler() {

                    @Override
                    protected void onSuccess(int statusCode, String content) {
                        // The image view is shown, then given the decoded bitmap.
                        vs.reg_detail_image_view.setVisibility(View.VISIBLE);

                        Bitmap bitmap = ImageUtils
                                .decodeBitmapFromImageFile(content);
                        // When decoding yields null, the view has already been made visible but
                        // keeps whatever image it had.
                        if (bitmap != null) {
                            vs.reg_detail_image_view.setImageBitmap(bitmap);
                        }
                    }

                    // Nothing happens on failure, so the image view keeps its current visibility.
                    @Override
                    protected void onFailure(int statusCode, String errorResponse) {

                    }

                });

        vs.reg_detail_credence_text.setText(registerData.getPassword() == null ? ""
                : registerData.getPassword());
        vs.reg_hospital_text.setText(registerData.getHospName());
        String strTime = registerData.getTime();
        // With no stored time, the label is built from date, day and shift. Shift 1 appends "上午"
        // and shift 2 appends "下午", each followed by a line break; any other shift appends
        // nothing. For example, date "D", day "W" and shift 2 give "D W下午\n".
        if (TextUtils.isEmpty(strTime)) {
            strTime = registerData.getDate() + " " + registerData.getDay();
            switch (registerData.getShift()) {
                case 1:
                    strTime += "上午\n";
                    break;
                case 2:
                    strTime += "下午\n";
                    break;
            }
        } else {
            // With a time present, it follows the date after a space, e.g. date "2" plus time
            // "10:00" gives "2 10:00".
            strTime = registerData.getDate() + " " + strTime;
        }
        // Two spaces are appended to whichever form was built above.
        vs.reg_detail_time_text.setText(strTime + "  ");
        vs.reg_xd_time_text.setText(registerData.getXdTime());
        vs.reg_detail_name_text.setText(registerData.getName());
        vs.reg_detail_phone_text.setText(registerData.getPhone());
        vs.reg_detail_sex_text.setText(registerData.getSex());
        vs.reg_detail_card_text.setText(registerData.getCard());
        vs.reg_detail_dep_name_text.setText(registerData.getDepName());
        vs.reg_detail_dr_name_text.setText(registerData.getDrName());

        // Only codes 1, 2, 3, 4, 9, -1 and 7 have a label; any other status shows empty text.
        int status = registerData.getStatus();
        String statusText = "";
        switch (status) {
            case 1:
                statusText = "预约";
                break;
            case 2:
                statusText = "超时未支付取消订单";
                break;
            case 3:
                statusText = "退号";
                break;
            case 4:
                statusText = "违约";
                break;
            case 9:
                statusText = "已就诊";
                break;
            case -1:
                statusText = "无效";
                break;
            case 7:
                statusText = "已取号";
                break;
        }
        // Order statuses 0 to 6 and 9 each have a label, with 4 and 6 sharing the same refund
        // text; any other value shows empty.
        int orderStatus = registerData.getorder_status();
        String payStatus = "";
        switch (orderStatus) {
            case 0:
                payStatus = "未支付";
                break;
            case 1:
                payStatus = "支付中";
                break;
            case 2:
                payStatus = "支付完成";
                break;
            case 3:
                payStatus = "支付失败";
                break;
            case 4:
                payStatus = "退款中";
                break;
            case 5:
                payStatus = "退款成功";
                break;
            case 6:
                payStatus = "退款中";
                break;
            case 9:
                payStatus = "超时未支付，订单取消";
                break;
        }
        vs.reg_detail_status_text.setText(statusText);
        vs.reg_pay_status_text.setText(payStatus);

        // A present fee goes through Double.parseDouble, so it shows in double form: "12" becomes
        // "12.0元". A null fee clears the text.
        if (registerData.getReg_fee() != null) {
            vs.reg_pay_text.setText(Double.parseDouble(registerData
                    .getReg_fee()) + "元");
        } else {
            vs.reg_pay_text.setText("");
        }

        // The service fee is handled the same way, so "5" shows as "5.0元" and null shows empty.
        if (registerData.getService_fee() != null) {
            vs.reg_service_pay_text.setText(Double.parseDouble(registerData
                    .getService_fee()) + "元");
        } else {
            vs.reg_service_pay_text.setText("");
        }
        // For a record with status 1, the button is visible for order statuses 0, 1, 3 and 5 and
        // hidden for 2, 4, 6 and 9. Any other order status leaves it as it was, and every other
        // record status hides it.
        if (isPay) {
            if (status == 1) {
                switch (orderStatus) {
                    case 0:
                        vs.reg_detail_gopay.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        vs.reg_detail_gopay.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        vs.reg_detail_gopay.setVisibility(View.GONE);
                        break;
                    case 3:
                        vs.reg_detail_gopay.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        vs.reg_detail_gopay.setVisibility(View.GONE);
                        break;
                    case 5:
                        vs.reg_detail_gopay.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        vs.reg_detail_gopay.setVisibility(View.GONE);
                        break;
                    case 9:
                        vs.reg_detail_gopay.setVisibility(View.GONE);
                        break;
                }
            } else {
                vs.reg_detail_gopay.setVisibility(View.GONE);
            }
        }
    }

    private void click(View v) {
        if (v == vs.reg_detail_gopay) {
            JSONObject json = new JSONObject();
            JSONObject department = new JSONObject();
            JSONObject doctor = new JSONObject();
            JSONObject patient = new JSONObject();
            JSONObject expect = new JSONObject();

            JsonUtils.put(department, "name", registerData.getDepName());
            JsonUtils.put(doctor, "name", registerData.getDrName());
            // expect carries the date, time, index and the fee fields exactly as the getters
            // return them, not the parsed text shown on screen.
            JsonUtils.put(expect, "date", registerData.getDate());
            JsonUtils.put(expect, "time", registerData.getTime());
            JsonUtils.put(expect, "index", registerData.getIndex());
            JsonUtils.put(expect, "serviceFee", registerData.getService_fee());
            JsonUtils.put(expect, "regFee", registerData.getReg_fee());
            JsonUtils.put(expect, "cost", registerData.getCost());
            JsonUtils.put(patient, "name", registerData.getName());

            JsonUtils.put(json, "department", department);
            JsonUtils.put(json, "doctor", doctor);
            JsonUtils.put(json, "expect", expect);
            JsonUtils.put(json, "patient", patient);
            JsonUtils.put(json, "id", registerData.getID());
            JsonUtils.put(json, "password", registerData.getPassword());
            JsonUtils.put(json, "created", registerData.getXdTime());

            openActivity(makeStyle(PayActivity.class, 0, "支付信息", "back", "返回",
                    null, null), json.toString());
        }
    }

    @Override
    protected void clickRightButton(View v) {
        // Cancelling the appointment goes through a confirmation dialog, and only the positive
        // button sends anything.
        AlertDialog.Builder builder = new AlertDialog.Builder(mThis);
        builder.setMessage("是否取消预约？");

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Request 1028 is built from the full record JSON and sent as a DELETE. On a
                // successful result the screen closes with finish(); otherwise the server's
                // message is shown and the screen stays open.
                String url = UrlConfig.getRequestUrl(mThis, 1028, registerData.toJson());
                // 开始请求
                CloudUtils.sendDeleteRequest(url, true, mThis, new JsonResultHandler() {
                    @InjectHttpOk
                    private void success(ResponseEntity r) {
                        if (r.isSuccessResult()) {
                            MessageUtils.showMessage(mThis, "取消预约成功！");
                            finish();
                        } else {
                            MessageUtils.showMessage(mThis, r.getMessage());
                        }

                    }

                    @InjectHttpErr
                    private void fail(ResponseEntity r) {
                        // A transport error shows the generic request_fail string instead of a
                        // server message.
                        MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                    }
                });
            }
        });

        // The empty listener means pressing this button only dismisses the dialog.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Widgets read by renderContentView and click. reg_detail_gopay is the only one with a click
     * binding.
     */
    class Views {

        private ImageView reg_detail_image_view;

        private TextView reg_detail_credence_text;
        private TextView reg_hospital_text;

        private TextView reg_detail_time_text;
        private TextView reg_xd_time_text;

        private TextView reg_detail_name_text;
        private TextView reg_detail_phone_text;
        private TextView reg_detail_sex_text;
        private TextView reg_detail_card_text;
        private TextView reg_detail_dep_name_text;
        private TextView reg_detail_dr_name_text;

        private TextView reg_detail_status_text;
        private TextView reg_pay_status_text;

        private TextView reg_pay_text;
        private TextView reg_service_pay_text;

        @InjectBinder(listeners = {OnClick.class}, method = "click")
        private Button reg_detail_gopay;

    }

}
