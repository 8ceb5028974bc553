/*
 * Lists the user's queue numbers from request 3585, which is built from the passed data. For each
 * queue whose current number has reached its reminder number, it sends an alert broadcast. Tapping
 * a row opens MakeCellReminderActivity with the queue id, a range from the current number to the
 * user's number, and the n and ic values of the passed data. When that screen returns RESULT_OK
 * the list is fetched again, and the alert check runs again with it.
 */
package com.wellebex.activity.cellsystem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的叫号
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_my_cell_list)
public class MyCellListActivity extends HsBaseActivity {

	class Views {
		private ListView cell_list;
		private ImageView cell_img_no_data;
	}

	@InjectAll
	Views vs;

	/**
	 * The passed data, kept to rebuild request 3585 on each reload and to copy n and ic into the
	 * reminder screen.
	 */
	private JSONObject tempData;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		tempData = CommonManager.parseToData(json);
		requestQueues();
	}

	/**
	 * Called on first render and after the reminder screen returns OK. Each success sets a new
	 * adapter instead of updating the old one.
	 */
	private void requestQueues() {
		String url = UrlConfig.getRequestUrl(mThis, 3585, tempData);
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity r) {
				if (r.isSuccessResult()) {
					operateSuccess(r.getResponse());
				} else {
					MessageUtils.showMessage(mThis, r.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity r) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}

	private void operateSuccess(JSONObject response) {
		final List<JSONObject> queues = new ArrayList<JSONObject>();
		JSONArray array = JsonUtils.getJsonArray(response, "items");
		// A missing items array leaves the list empty, so the no-data image shows.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject queue = JsonUtils.getJson(array, i);
			queues.add(queue);
			// 已叫到设置的提醒号码：发出提醒广播（AlertReceiver 震动/响铃并显示悬浮窗）
			if (queue.has("remindNum") && JsonUtils.getInt(queue, "curNum") >= JsonUtils.getInt(queue, "remindNum")) {
				// setPackage limits delivery to receivers inside this app, and the whole queue
				// goes along as JSON text.
				sendBroadcast(new Intent(getString(R.string.alert_broadcast)).setPackage(getPackageName())
						.putExtra("content", queue.toString()));
			}
		}
		// The image is shown only when no queue came back, and hidden otherwise.
		vs.cell_img_no_data.setVisibility(queues.size() == 0 ? View.VISIBLE : View.GONE);
		vs.cell_list.setAdapter(new CellListAdapter(this, queues));
		vs.cell_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// queues is final and shared with the adapter, so a position picks the same queue
				// the row shows.
				JSONObject queue = queues.get(position);
				JSONObject json = new JSONObject();
				JsonUtils.put(json, "queueId", JsonUtils.getStr(queue, "queueId"));
				JsonUtils.put(json, "start", JsonUtils.getStr(queue, "curNum"));
				JsonUtils.put(json, "end", JsonUtils.getStr(queue, "queueNum"));
				JsonUtils.put(json, "n", JsonUtils.getStr(tempData, "n"));
				JsonUtils.put(json, "ic", JsonUtils.getStr(tempData, "ic"));
				// Request code 1 is what onActivityResult checks before reloading.
				openActivityForResult(1, makeStyle(MakeCellReminderActivity.class, mModuleType,
						"设置提醒", "back", "返回", null, null), json.toString());
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			requestQueues();
		}
	}

	public class CellListAdapter extends CustomListAdapter<JSONObject> {

		public CellListAdapter(Context context, List<JSONObject> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled; only a missing convertView is inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_my_cell_list_item, null);
			}
			JSONObject queue = getItem(position);
			((TextView) convertView.findViewById(R.id.cell_department)).setText(JsonUtils.getStr(queue, "department"));
			((TextView) convertView.findViewById(R.id.cell_queue_num)).setText("我的号码：" + JsonUtils.getStr(queue, "queueNum"));
			((TextView) convertView.findViewById(R.id.cell_cur_num)).setText("当前叫号：" + JsonUtils.getStr(queue, "curNum"));
			return convertView;
		}
	}
}
