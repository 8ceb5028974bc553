/*
 * Builds the push detail screen in the fragment container. The "push_data" object is read from the
 * parsed data, and for a queue call its JSON content is turned into a title and a sentence. The
 * whole data then goes to the fragment as one string argument.
 */
package com.wellebex.push;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellebex.base.BaseActivity;
import com.wellebex.fragment.TextMessageDetailFragment;
import com.wellebex.manager.CommonManager;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * Shows one push message ("push_data" in the data) in a TextMessageDetailFragment; a queue call
 * (type 4) in words.
 */
public class PushDetailActivity extends BaseActivity {
	@Override
	public void renderContentView(Bundle bundle, JSONObject json) {
		addMainView(R.layout.activity_fragment_content);
		Fragment fragment = new TextMessageDetailFragment();
		JSONObject data = CommonManager.parseToData(json);
		JSONObject push = JsonUtils.getJson(data, "push_data");
		// 叫号提醒的内容是 {department, queueNum}：与消息列表（MessageFragment）一样写成文字
		if (JsonUtils.getInt(push, "msgType") == 4) {
			try {
				// Content that is not JSON leaves the push unchanged. A missing department or
				// queueNum throws only after the title is set, so only the content stays raw.
				JSONObject queue = new JSONObject(JsonUtils.getStr(push, "content"));
				JsonUtils.put(push, "title", "就诊叫号提醒通知");
				JsonUtils.put(push, "content", "您预约的" + queue.get("department") + "已经到第" + queue.get("queueNum") + "号");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Bundle args = new Bundle();
		// The fragment receives the whole data, not only the push, as a single JSON string under
		// "data".
		args.putString("data", String.valueOf(data));
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, fragment).commit();
	}
}
