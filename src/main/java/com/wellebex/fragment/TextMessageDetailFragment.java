/*
 * Shows the title, time and content of a pushed text message taken from the "data" argument, whose
 * "push_data" object is read into a PushData.
 */
package com.wellebex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.medclientengine.object.PushData;
import com.wellebex.zeryy.R;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本消息详情界面
 */
public class TextMessageDetailFragment extends Fragment{
   
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_textmessage_detail, container,
                false);
        
        TextView txtTitle = (TextView)view.findViewById(R.id.push_detail_title_text);
        TextView txtTime = (TextView)view.findViewById(R.id.push_detail_time_text);
        TextView txtContent = (TextView)view.findViewById(R.id.push_detail_content_text);
        
        //获取数据
        Bundle bundle = getArguments();
        JSONObject json = null;
		// A missing or malformed "data" string is caught here and json stays null, so the next
		// block starts from null.
		try {
			json = new JSONObject(bundle.getString("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // Any failure while reading the push data is printed, and the inflated view is still
        // returned with whatever texts were already set.
        try {
            JSONObject jsonPush = JsonUtils.getJson(json, "push_data");
            PushData psData = new PushData(jsonPush);
            txtTitle.setText(psData.getTitle());
            // The message time is formatted through CommonUtils before it is displayed.
            txtTime.setText(CommonUtils.getStringFromTime(psData.getTime()));
            txtContent.setText(psData.getContent());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

}
