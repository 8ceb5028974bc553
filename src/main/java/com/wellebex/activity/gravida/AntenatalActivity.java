/*
 * Lets the user set a last menstrual period date and an expected due date, keeps the two 280 days
 * apart whenever either one is picked, and posts both with the stored remind flag.
 * renderContentView fills both calendars with defaults, then overrides them from the JSON string
 * under "data". click opens a DatePickerDialog seeded from the matching calendar, and each
 * listener writes the picked day into one calendar and derives the other from it. clickRightButton
 * formats both calendars and sends them. The calendars and the formatter are shared by all these
 * paths, so renderContentView has to run before any click or save reads lastPeriod or dueDate.
 */
package com.wellebex.activity.gravida;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_antenatal)
public class AntenatalActivity extends HsBaseActivity {

    /**
     * Both calendars stay null until renderContentView creates them. The pickers keep them 280
     * days apart, but values loaded from the server are taken as they come, with no link between
     * them.
     */
    public Calendar lastPeriod;
    public Calendar dueDate;
    /**
     * Read from the server data and sent back unchanged on save. Nothing in this class edits it.
     */
    private int remind;

    @InjectAll
    Views vs;

    /**
     * One pattern serves the labels, the parsing of server strings and the request values, so all
     * dates travel as yyyy-MM-dd with no time part.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public void click(View v) {
        switch (v.getId()) {
            case R.id.antenatal_date1_layout:
                // Calendar months and DatePickerDialog months are both zero-based, so the fields
                // pass through without adjustment.
                new DatePickerDialog(this, lastPeriodListener, lastPeriod.get(Calendar.YEAR), lastPeriod.get(Calendar.MONTH), lastPeriod.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.antenatal_date2_layout:
                new DatePickerDialog(this, dueDateListener, dueDate.get(Calendar.YEAR), dueDate.get(Calendar.MONTH), dueDate.get(Calendar.DAY_OF_MONTH)).show();
                break;
        }
    }

    @Override
    public void renderContentView(Bundle mbundle, JSONObject data) {

        // These defaults show until server values arrive: today as the last period and today plus
        // 280 days as the due date.
        lastPeriod = Calendar.getInstance(Locale.CHINA);
        vs.antenatal_date1_text.setText(formatter.format(lastPeriod.getTime()));
        // Cloned so that adding days moves only dueDate and leaves lastPeriod as it is.
        dueDate = (Calendar) lastPeriod.clone();
        dueDate.add(Calendar.DAY_OF_YEAR, 280);
        vs.antenatal_date2_text.setText(formatter.format(dueDate.getTime()));

        try {
            // The incoming object carries the saved record as a JSON string under "data", and
            // goStart in AntenatalStartActivity passes its loaded record here. If the string is
            // empty or absent, the defaults stay.
            String orgData = JsonUtils.getStr(data, "data");
            if (orgData != null && orgData.length() > 0) {
                JSONObject orgJData = new JSONObject(orgData);

                String lmp = JsonUtils.getStr(orgJData, "lmp");
                String expect = JsonUtils.getStr(orgJData, "expect");
                remind = JsonUtils.getInt(orgJData, "remind");
                if (lmp != null && lmp.length() > 0) {
                    vs.antenatal_date1_text.setText(lmp);
                    // If parsing throws, the label already shows the raw string while lastPeriod
                    // keeps its default. The due-date block below is also skipped, because the
                    // catch covers the whole method.
                    lastPeriod.setTime(formatter.parse(lmp));
                }
                if (expect != null && expect.length() > 0) {
                    vs.antenatal_date2_text.setText(expect);
                    // If this parse fails, the label keeps the raw string and dueDate keeps its
                    // default.
                    dueDate.setTime(formatter.parse(expect));
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void clickRightButton(View view) {

        try {
            // The values are taken from the calendars, not from the labels, so a raw label left by
            // a failed parse is not what gets sent.
            String lmp = formatter.format(lastPeriod.getTime());
            String expect = formatter.format(dueDate.getTime());

            JSONObject params = new JSONObject();
            params.put("lmp", lmp);
            params.put("expect", expect);
            params.put("remind", remind);
            String url = UrlConfig.getRequestUrl(mThis, 1032, new JSONObject());
            CloudUtils.sendPostRequest(url, params, true, mThis, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity responseEntity) {
                    System.out.println(responseEntity);
                    if (responseEntity.isSuccessResult()) {
                        Intent data = new Intent();
                        // AntenatalStartActivity checks for result code 1 in onActivityResult and
                        // reloads its content when it sees it. The Intent carries no extras.
                        setResult(1, data);
                        finish();
                    } else {
                        // When the server rejects the save, the screen stays open and shows the
                        // server's message.
                        Toast.makeText(mThis, responseEntity.getMessage(), Toast.LENGTH_LONG).show();

                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity responseEntity) {
                    Toast.makeText(mThis, "网络请求失败", Toast.LENGTH_LONG).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private DatePickerDialog.OnDateSetListener lastPeriodListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                    // Calendar.set leaves the time of day untouched, and the date-only format
                    // ignores it.
                    lastPeriod.set(year, month, dayOfMonth);
                    vs.antenatal_date1_text.setText(formatter.format(lastPeriod.getTime()));
                    // dueDate is rebuilt from the picked fields rather than from lastPeriod, but
                    // both give the same day.
                    dueDate.set(year, month, dayOfMonth);
                    // For example, a pick on day 10 of a year gives a due date on day 290 of that
                    // year. Adding to DAY_OF_YEAR rolls into the next year when the sum passes the
                    // year's end.
                    dueDate.add(Calendar.DAY_OF_YEAR, 280);
                    vs.antenatal_date2_text.setText(formatter.format(dueDate.getTime()));

                }
            };

    private DatePickerDialog.OnDateSetListener dueDateListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                    dueDate.set(year, month, dayOfMonth);
                    vs.antenatal_date2_text.setText(formatter.format(dueDate.getTime()));
                    lastPeriod.set(year, month, dayOfMonth);
                    // This is the inverse of the other listener: a due date on day 290 gives a
                    // last period on day 10, and earlier picks roll back into the previous year.
                    lastPeriod.add(Calendar.DAY_OF_YEAR, -280);
                    vs.antenatal_date1_text.setText(formatter.format(lastPeriod.getTime()));

                }
            };

    class Views {
        @InjectBinder(listeners = OnClick.class, method = "click")
        public RelativeLayout antenatal_date1_layout;
        @InjectBinder(listeners = OnClick.class, method = "click")
        public RelativeLayout antenatal_date2_layout;
        public TextView antenatal_date1_text;
        public TextView antenatal_date2_text;


    }
}
