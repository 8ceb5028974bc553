/*
 * Shows a hospital's departments as a grid under an optional hospital header, and opens a doctor
 * list for a tapped department. initView inflates the layout, looks up the views and installs the
 * grid click handler. fillData then receives the page data, reveals the header rows when access is
 * "ModuleHos", records hid, binds the grid and calls requestHospital. requestHospital fills the
 * header text and logo and keeps the hospital JSON for the intro click in onClick. A grid tap goes
 * through request, which adds hid to the department JSON, asks the server for that department and
 * passes the combined response on to ShowDoctorActivity.
 */
package com.wellebex.activity.depart;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.hospital.HospitalIntroActivity;
import com.wellebex.adapter.GridAdapter;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.BaseActivity2;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.handler.TextResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.util.XCloudUtils;
import com.wellebex.zeryy.R;
import com.medutilities.ImageUtils;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class DepartListActivity extends BaseActivity2 {
    private ImageView imgHead;
    private TextView txtName, txtGrade, txtIntro;
    private LinearLayout fullScrollView;
    /**
     * Holds the last successful hospital response. Until it arrives, onClick passes null to the
     * intro screen.
     */
    private JSONObject hospitalJsonData;
    RelativeLayout hospitao_ks, hospitao_js;
    private LinearLayout hospital_intro_head_layout;
    /**
     * Written in fillData and read by request, so grid taps depend on fillData having run first.
     */
    private String hospId;
    GridView mGridView;

    @Override
    protected void fillData(JSONObject data) {
        List<DepartmentData> datas = DepartmentData.parseDepartmentListData(data);
        String access = JsonUtils.getStr(data, "access");
        // This branch only makes the header rows visible and never hides them, so any other access
        // value leaves them as the layout defines.
        if (access != null && "ModuleHos".equals(access)) {
            hospitao_js.setVisibility(View.VISIBLE);
            hospital_intro_head_layout.setVisibility(View.VISIBLE);
            hospitao_ks.setVisibility(View.VISIBLE);
        }
        hospId = JsonUtils.getStr(data, "hid");
        // The anonymous GridAdapter supplies the per-cell binding, and the grid itself is passed
        // to the adapter's constructor.
        mGridView.setAdapter(new GridAdapter(mGridView, datas) {
            @Override
            protected void getTypedViewValue(ViewGroup parent, View typedView, int position, int type) {
                TextView v = (TextView) typedView;
                DepartmentData item = (DepartmentData) getItem(position);
                // A null item gives the cell null text.
                v.setText(item != null ? item.getName() : null);
                // Enabled cells at even positions get the blue selector; odd or disabled cells get
                // the other one. For example, an enabled position 4 is blue and position 3 is not.
                v.setBackgroundResource(isEnabled(position) && position % 2 == 0 ? R.drawable.selector_module_bg_blue :
                    R.drawable.selector_module_bg_right);
            }
        });

        // The header request is sent after the grid is bound, and again on every call to fillData.
        requestHospital();
    }

    private void requestHospital() {

        try {

            String reqUrl = UrlConfig.getRequestUrl(mThis, 769, new JSONObject());
            CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {

                @InjectHttpOk
                private void success(ResponseEntity entity) {
                    // An HTTP success whose body is not a success result shows the server's
                    // message instead of filling the header.
                    if (entity.isSuccessResult()) {
                        JSONObject jsonData = entity.getResponse();

                        try {
                            // Stored before any field is read, so the intro click has data even if
                            // a later step throws.
                            hospitalJsonData = jsonData;
                            String strName = JsonUtils.getStr(jsonData, "name");
                            String strLevel = JsonUtils.getStr(jsonData, "nature");
                            txtName.setText(strName);
                            txtGrade.setText(strLevel);
                            String strIntro = JsonUtils.getStr(jsonData, "description");
                            // A missing or empty description leaves the intro text as it was.
                            if (strIntro != null && strIntro.length() > 0) {
                                txtIntro.setText(strIntro);
                            }

                            JSONObject logo = JsonUtils.getJson(jsonData, "logo");
                            if (logo != null) {
                                String logoUrl = JsonUtils.getStr(logo, "url");

                                // The downloaded result's text is passed to
                                // decodeBitmapFromImageFile. A null bitmap, or a failed download,
                                // leaves the header image unchanged.
                                XCloudUtils.downloadImage(mThis, logoUrl, new TextResultHandler() {

                                    @Override
                                    protected void onSuccess(int statusCode, String text) {

                                        Bitmap bitmap = ImageUtils.decodeBitmapFromImageFile(text);
                                        if (bitmap != null) {
                                            imgHead.setImageBitmap(bitmap);
                                        }
                                        Log.i("test", text);
                                    }

                                    @Override
                                    protected void onFailure(int statusCode, String text) {

                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Any exception while filling the header is only printed, and the
                            // fields not yet set keep their old values.
                            e.printStackTrace();
                        }
                    }
                    else {
                        MessageUtils.showMessage(mThis, entity.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity entity) {
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the hospital-intro row is handled; other clicks are ignored.
        if (v.getId() == R.id.hospitao_js) {
            openActivity(makeStyle(HospitalIntroActivity.class, 0x0005, "医院介绍", "back", "返回", null, null),
                    hospitalJsonData != null ? hospitalJsonData.toString() : null);
        }
    }

    @Override
    protected void initView() {
        // addMainView must run before the findViewById calls below, because it adds the layout
        // they look in.
        addMainView(R.layout.register);

        fullScrollView = (LinearLayout) findViewById(R.id.full_scrollview);
        hospitao_js = (RelativeLayout) findViewById(R.id.hospitao_js);
        hospital_intro_head_layout = (LinearLayout) findViewById(R.id.hospital_intro_head_layout);
        hospitao_ks = (RelativeLayout) findViewById(R.id.hospitao_ks);
        txtName = (TextView) findViewById(R.id.hospital_intro_name_text);
        txtIntro = (TextView) findViewById(R.id.hospital_intro_intro_text);
        txtGrade = (TextView) findViewById(R.id.hospital_intro_grade_text);
        imgHead = (ImageView) findViewById(R.id.hospital_intro_head_image);

        mGridView = (GridView) findViewById(R.id.cate_grid);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the DepartmentData the adapter holds for that cell.
                DepartmentData depData = (DepartmentData) parent.getItemAtPosition(position);
                request(depData);
            }
        });

    }

    private void request(final DepartmentData depData) {
        final JSONObject depJson = depData.toJson();
        // The same depJson, now with hid, is both the request parameters and the "dep" entry added
        // to the response.
        JsonUtils.put(depJson, "hid", hospId);

        try {
            String reqUrl = UrlConfig.getRequestUrl(mThis, 774, depJson);
            CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {

                @InjectHttpOk
                private void success(ResponseEntity entity) {
                    System.out.println(entity);
                    if (entity.isSuccessResult()) {
                        JSONObject json = entity.getResponse();
                        // The next screen receives the server response with the tapped department
                        // nested under "dep".
                        JsonUtils.put(json, "dep", depJson);

                        openActivity(
                                makeStyle(ShowDoctorActivity.class, mModuleType, mTitle, "back", "返回", null, "科室介绍"),
                                json.toString());
                    }
                    else {
                        MessageUtils.showMessage(mThis, entity.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity entity) {
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
