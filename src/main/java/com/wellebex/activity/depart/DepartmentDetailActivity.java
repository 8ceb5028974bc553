/*
 * Shows one department from the JSON handed to the screen: an address and schedule line,
 * scrollable detail text, and a circular picture when an image URL is present.
 */
package com.wellebex.activity.depart;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.zeryy.R;
import com.medutilities.ImageUtils;

import org.json.JSONObject;

@InjectLayer(R.layout.dep_detail)
public class DepartmentDetailActivity extends HsBaseActivity {

    class Views {
        public ImageView dep_pic;
        public TextView dep_loc_time, dep_document;
    }
    @InjectAll
    Views vs;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject jsonData) {
        // This lets the detail TextView scroll its own text when the text is taller than the view.
        vs.dep_document.setMovementMethod(new ScrollingMovementMethod());
        JSONObject data = CommonManager.parseToData(jsonData);
        DepartmentData d = new DepartmentData(data);
        // The address and the schedule time fill, in that order, the two arguments of the
        // work_loc_time string.
        vs.dep_loc_time.setText(getString(R.string.work_loc_time, d.getAddress(), d.getScheduleTime()));
        vs.dep_document.setText(d.getDetail());

        String url = d.getImage();
        // Without an image URL, dep_pic keeps what the layout gives it.
        if (url != null) {
            ImageUtils.loadCircledImage(this, url, vs.dep_pic);
        }
    }

}
