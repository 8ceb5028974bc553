/*
 * Shows a doctor's profile in a tab fragment, with a button that opens the consultation list for
 * that doctor. renderContentView parses the incoming JSON, sets the title, relabels the
 * registration button for some module types and hands the data to the fragment. onPostCreate runs
 * after that and restyles the tab strip when the fragment has fewer than two tabs.
 */
package com.wellebex.activity.depart;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.activity.consulation.ConsultationListActivity;
import com.wellebex.fragment.AbsTabFragment;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;
import com.medutilities.PixValue;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorBriefActivity extends RegDoctorBaseActivity {
    boolean is_goodAt = true;
    private boolean isReferred;

    private JSONObject mData;
    private JSONObject data;
    AbsTabFragment frag;
    private Button btnConsultation;
    private String hospId;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject jsonData) {
        addMainView(R.layout.doc_brief);
        btnConsultation = (Button) findViewById(R.id.register_consultation);
        btnConsultation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openConsultationList();
            }

        });

        // The same input is parsed twice. mData may later be replaced by its "doc" child, while
        // data stays as parsed for the title, hid and fragment.
        mData = CommonManager.parseToData(jsonData);
        data = CommonManager.parseToData(jsonData);
        hospId = JsonUtils.getStr(data, "hid");

        setDoctorTitle(data, is_goodAt);

        // Any bit in the second byte relabels the button. For example, 0x0105 & 0xff00 = 0x0100
        // relabels it, while 0x0005 gives 0 and keeps the label.
        if ((mModuleType & 0xff00) != 0) {
            ((TextView) findViewById(R.id.btn_reg_doc)).setText("专家咨询");
            isReferred = true;
        }

        frag = (AbsTabFragment) getSupportFragmentManager().findFragmentById(R.id.tab_doc_brief);
        frag.setup(data);
    }

    private void openConsultationList() {
        // mData is replaced in place, so after the first tap later taps read the inner object
        // directly.
        if (mData.has("doc")) {
            mData = JsonUtils.getJson(mData, "doc");
        }
        DoctorData doctor = new DoctorData(mData);
        JSONObject json = new JSONObject();
        try {
            json.put("doctor_id", doctor.getID());
            json.put("doctor_name", doctor.getName());
            json.put("doctor_avatar_url", doctor.getImage());
            openActivity(
                    makeStyle(ConsultationListActivity.class, 0, "专家咨询", "back", "返回", null, null),
                    json.toString());
        } catch (JSONException e) {
            // If any put throws, the consultation list is not opened.
            e.printStackTrace();
        }
    }

    @Override
    protected boolean needFavour() {
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Uses the frag looked up in renderContentView. The colors are ARGB: text in opaque black
        // and white, and a black background at 0x33 alpha, about 20%.
        if (frag.getTabCount() < 2) {
            frag.setFillTab(true);
            frag.setTabHeightAndMargin((int) PixValue.dip.valueOf(30.0F), 0, 10, 0, 0);
            frag.setTabTextStyle(0xff000000, 0xffffffff);
            frag.setTabBackground(0x33000000);
            frag.resetTab("医生介绍");

        }
    }

}
