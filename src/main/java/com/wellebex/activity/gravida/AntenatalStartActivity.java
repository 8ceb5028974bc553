/*
 * Shows a server-supplied HTML description of the antenatal record, a remind switch, and a button
 * that opens AntenatalActivity for editing. loadHtml fetches the record, keeps it in newData, and
 * fills the switch and the WebView. The button and schRemindClick both depend on newData, which
 * stays null until that first fetch succeeds. Each switch change posts the stored lmp and expect
 * with the new remind value, and a rejected or failed post puts the switch back to the remind last
 * held in newData. When the editor finishes with result 1 after a save, loadHtml runs again so the
 * page shows the new dates.
 */
package com.wellebex.activity.gravida;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.wellebex.medclientuikit.ui.widget.SwitchView;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_antenatal_start)
public class AntenatalStartActivity extends HsBaseActivity implements SwitchView.SwitchViewDelegate {

    @InjectAll
    Views vs;

    /**
     * Holds the last record returned by the server. It is also the source the switch is reset
     * from.
     */
    private JSONObject newData;


    @Override
    public void renderContentView(Bundle mbundle, JSONObject data) {

        loadHtml();
        // Sets the switch's two labels. This activity receives the switch's changes through
        // setDelegate.
        vs.antenatal_remind_switch.setToggleText("开", "关");
        vs.antenatal_remind_switch.setDelegate(this);
        vs.antenatal_button.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // The click is ignored until the first load has set newData.
                if (newData != null)
                    goStart(newData.toString());
            }
        });
    }


    public void goStart(String data) {
        // Request code 0 is not checked in onActivityResult; only the result code matters there.
        openActivityForResult(0, makeStyle(AntenatalActivity.class, 7,
                "健康孕妈", "back", "返回", null, "完成"), data);
    }

    public void loadHtml() {
        try {
            String url = UrlConfig.getRequestUrl(mThis, 1031, new JSONObject());
            CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity responseEntity) {
                    System.out.println(responseEntity);
                    if (responseEntity.isSuccessResult()) {
                        // Replaced on every successful load, including the reload after an edit.
                        newData = responseEntity.getContent();
                        String text = JsonUtils.getStr(newData, "description");
                        int remind = JsonUtils.getInt(newData, "remind");
                        vs.antenatal_remind_switch.setToggleValue(remind);
                        // With a null base URL, relative links in the HTML have no base to resolve
                        // against.
                        vs.antenatal_webview.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
                    } else {
                        Toast.makeText(mThis, responseEntity.getMessage(),
                                Toast.LENGTH_LONG).show();
                        // A rejected load closes the screen, and so does an exception while
                        // building the request. A network error only shows a message and leaves
                        // the screen open.
                        finish();
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity responseEntity) {
                    Toast.makeText(mThis, "网络请求失败", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // AntenatalActivity sets 1 after a successful save. Any other result leaves the page as it
        // was loaded.
        if (1 == resultCode) {
            loadHtml();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void schRemindClick() {

        try {
            // The dates come from the last loaded record, not from any edit, so only the remind
            // value changes in this request.
            String lmp = JsonUtils.getStr(newData, "lmp");
            String expect = JsonUtils.getStr(newData, "expect");
            int remind = vs.antenatal_remind_switch.getToggleValue();

            JSONObject params = new JSONObject();
            params.put("lmp", lmp);
            params.put("expect", expect);
            params.put("remind", remind);
            String url = UrlConfig.getRequestUrl(mThis, 1032, new JSONObject());
            CloudUtils.sendPostRequest(url, params, false, mThis, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity responseEntity) {
                    System.out.println(responseEntity);
                    if (responseEntity.isSuccessResult()) {
                        // Storing the accepted value keeps later resets pointing at what the
                        // server holds.
                        JsonUtils.put(newData, "remind", vs.antenatal_remind_switch.getToggleValue());
                    } else {
                        Toast.makeText(mThis, responseEntity.getMessage(), Toast.LENGTH_LONG).show();
                        // On a rejected post, the switch goes back to the last accepted value.
                        vs.antenatal_remind_switch.setToggleValue(JsonUtils.getInt(newData, "remind"));
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity responseEntity) {
                    Toast.makeText(mThis, "网络请求失败", Toast.LENGTH_LONG).show();
                    vs.antenatal_remind_switch.setToggleValue(JsonUtils.getInt(newData, "remind"));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        schRemindClick();
    }

    class Views {
        public WebView antenatal_webview;
        public Button antenatal_button;
        private SwitchView antenatal_remind_switch;

    }
}
