/*
 * Fetches a list of articles using a query built from the incoming data, shows their titles in a
 * ListView, and opens MediaArticleDetail for the tapped one. renderContentView sends the request.
 * On success, operateSuccess parses the response into data, swaps in a no-data image when the list
 * is empty or null, and installs MyAdapter plus an item click handler. The click handler reads the
 * article back from the adapter at the tapped position and passes its ID as news_id.
 */
package com.wellebex.activity.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.wellebex.activity.media.MediaArticleDetail;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.MediaArticleListData;
import com.wellebex.zeryy.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门诊指南/住院手册 列表
 */
@InjectLayer(R.layout.activity_guide_list)
public class GuideListActivity extends HsBaseActivity {

	private MyAdapter patientAdapter;

	@InjectAll
	Views vs;
	List<MediaArticleListData> data = null;

	@Override
	public void renderContentView(Bundle bundle, JSONObject data) {
		// DoctorGuideActivity sends a JSON string with an id. The result of
		// CommonManager.parseToData is what the URL builder receives as its query.
		JSONObject query = CommonManager.parseToData(data);
		try {
			String url = UrlConfig.getRequestUrl(mThis,
					3094, query);
			CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity responseEntity) {
					if (responseEntity.isSuccessResult()) {
						operateSuccess(responseEntity.getResponse());
					} else {
						// On a rejected result the list stays unset and the server message is
						// shown, while the screen stays open.
						MessageUtils.showMessage(mThis,
								responseEntity.getMessage());
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity responseEntity) {
					MessageUtils.showMessage(mThis,
							getResources().getString(R.string.request_fail));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void operateSuccess(JSONObject data) {
		this.data = MediaArticleListData.parseMediaArticleListData(data);
		// The adapter is still installed below when the list is empty or null. Its getCount
		// returns 0 for null, so the hidden list still has a valid adapter.
		if (this.data == null || this.data.size() == 0) {
			vs.patient_img_no_data.setVisibility(View.VISIBLE);
			vs.patient_name_list.setVisibility(View.GONE);
		}
		vs.patient_name_list.setAdapter(new MyAdapter(mThis, this.data));
		vs.patient_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The article comes from the adapter's list at the tapped position, which is the
				// same list parsed in operateSuccess.
				MyAdapter adapter = (MyAdapter) parent.getAdapter();
				MediaArticleListData article = (MediaArticleListData) adapter
						.getItem(position);
				JSONObject json = new JSONObject();
				try {
					json.put("news_id", article.getID());
					// The detail screen reuses this screen's mModuleType and mTitle.
					openActivity(
							makeStyle(MediaArticleDetail.class, mModuleType,
									mTitle, "back", "返回", null, null),
							json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	public class MyAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater inflater;
		List<MediaArticleListData> list;
		private TextView tv;

		public MyAdapter(Context context, List<MediaArticleListData> data) {
			mContext = context;
			list = data;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// the parsed list may be null when there is no data
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A new row is inflated only when the ListView has none to reuse. The title is
				// rewritten on every call, so recycled rows never keep a stale title.
				convertView = inflater.inflate(R.layout.item_list, null);
			}
			// tv is reassigned on every call, so it only refers to the row bound most recently.
			tv = (TextView) convertView.findViewById(R.id.item_name);

			MediaArticleListData item = (MediaArticleListData) getItem(position);
			tv.setText(item.getTitle());
			return convertView;
		}
	}

	class Views {
		public ListView patient_name_list;
		private ImageView patient_img_no_data;
	}
}
