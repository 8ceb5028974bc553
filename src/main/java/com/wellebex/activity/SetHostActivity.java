/*
 * Lets a user override the server host, port and hospital id that AppConfig holds, then
 * reinitializes AppConfig. renderContentView builds the hospital spinner first, because restoring
 * the saved settings sets its selection. It then fills the fields from the JSON saved by
 * AppConfig.setHostAndPort, or from debug config values when nothing is saved and the named debug
 * package is installed. The spinner listener keeps curHospitalId and curIndex in step with the
 * selection, and the save button writes both together with the typed host and port.
 */
package com.wellebex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.application.AppConfig;
import com.wellebex.base.BaseActivity;
import com.wellebex.medclientengine.object.HospitalsData;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetHostActivity extends BaseActivity  {
    private EditText mHost;
    private EditText mPort;
    private Button mButton;
    private Spinner spinner;
    /**
     * Spinner entries in display order; entry 0 is this app's own hospital from config, and
     * curIndex holds a position in this list.
     */
    private List<HospitalsData> list = new ArrayList<>();
    /**
     * Starts as the configured hospital id, which matches list entry 0, until the spinner reports
     * a selection.
     */
    private String curHospitalId;
    /**
     * Stays null until onItemSelected runs, and is passed to setHostAndPort as it stands.
     */
    private Integer curIndex;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
        addMainView(R.layout.activity_sethost);
        mHost = (EditText) findViewById(R.id.sethost_host_text);
        mPort = (EditText) findViewById(R.id.sethost_port_text);

        // Must run before the settings are restored, because spinner is null until configSpinner
        // assigns it.
        configSpinner();

        String ips = AppConfig.getHostAndPort(this);
        try {
            // An empty saved string means no override; otherwise the keys setHost, setPort and
            // setIndex are read back from it.
            if(!ips.isEmpty()){
                JSONObject settings = new JSONObject(ips);
                mHost.setText(JsonUtils.getStr(settings, "setHost"));
                mPort.setText(JsonUtils.getStr(settings, "setPort"));
                // Restores the saved position (setIndex 2 selects the third entry), and the
                // listener then updates curHospitalId and curIndex from it.
                spinner.setSelection(JsonUtils.getInt(settings,"setIndex"));
            }else if(AppConfig.isPackageInstalled(mThis,"com.wellebex.hundsundebug")){
                mHost.setText(Ioc.getIoc().getConfigValue("server_ip_debug"));
                mPort.setText(Ioc.getIoc().getConfigValue("server_port_debug"));
                spinner.setSelection(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mButton = (Button) findViewById(R.id.sethost_button);
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String hostStr = mHost.getText().toString();
                String portStr = mPort.getText().toString();
                AppConfig.setHostAndPort(mThis, hostStr, portStr, curHospitalId, curIndex);
                MessageUtils.showMessage(mThis, "设置成功！");
                // Runs after setHostAndPort, so the reinitialization sees the values just saved.
                AppConfig.init(mThis);
                finish();
            }
        });

    }
    private void configSpinner(){
        curHospitalId = Ioc.getIoc().getConfigValue("hospital_id");
        spinner = (Spinner) findViewById(R.id.hospitalid_spinner);
        // Entry 0 pairs the configured hospital id with the app name, so the default selection
        // agrees with the initial curHospitalId.
        list.add(new HospitalsData(Ioc.getIoc().getConfigValue("hospital_id"),getResources().getString(R.string.app_name)));
        list.add(new HospitalsData("8a22b37c48b9e6900148baca147b00a6","兖州人民医院"));
        list.add(new HospitalsData("8a212078476cf26201479f1fbfc6014a","玲珑英诚医院"));
        list.add(new HospitalsData("8a212078481b3c9801483506d2910208","四川省人民医院"));
        list.add(new HospitalsData("8a212078481b3c9801483505ec6d01ff","莱芜人民医院"));
        list.add(new HospitalsData("8a212078481b3c980148350643c10202","莱州人民医院"));
        ArrayAdapter<HospitalsData> adapter= new ArrayAdapter<HospitalsData>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        AdapterView.OnItemSelectedListener oisl = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly because the adapter was built on this same list.
                curHospitalId = list.get(position).getId();
                curIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        spinner.setOnItemSelectedListener(oisl);

    }
}
