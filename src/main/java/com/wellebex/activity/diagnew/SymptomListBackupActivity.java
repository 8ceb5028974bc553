/*
 * Reads the "data" parameter as a JSON string, sends it as the query of request 1557 and lists the
 * symptom names from the response's "items" array. Tapping a row opens SymptomListActivity2 with
 * that symptom's id and the "crowds" value from the incoming parameters. mSex is stored before the
 * request is sent and read later by the click listener. If "data" cannot be parsed, the exception
 * is caught and printed, no request is sent and the list stays empty.
 */
package com.wellebex.activity.diagnew;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.diagnose.SymptomListActivity2;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.SymptomData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_symptom_list)
public class SymptomListBackupActivity extends HsBaseActivity
{

	private ListView listView;
	/**
	 * Holds "crowds" from the incoming parameters so that each selection passes the same value on
	 * to the next screen.
	 */
	private int      mSex;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject mparams)
	{
		listView = (ListView) findViewById(R.id.symptom_list_list);
		try
		{
			String strData = JsonUtils.getStr(mparams, "data");
			// Throws when "data" is absent or not a JSON object, so control goes to the outer
			// catch and the request is never sent.
			JSONObject urlParam = new JSONObject(strData);
			mSex = JsonUtils.getInt(urlParam, "crowds");
			String reqUrl = UrlConfig.getRequestUrl(this.mThis, 1557, urlParam);
			// The response arrives in the handler method that carries InjectHttpOk or
			// InjectHttpErr.
			CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler()
			{
				@InjectHttpOk
				private void success(ResponseEntity en)
				{
					System.out.println(en);
					if (en.isSuccessResult())
					{
						JSONArray jsonArr = JsonUtils.getJsonArray(en.getResponse(), "items");
						// Final because the click listener reads it; the adapter and the listener
						// share this one list, so a row position indexes the same element in both.
						final ArrayList<SymptomData> listData = new ArrayList<SymptomData>();
						for (int i = 0; i < jsonArr.length(); i++)
						{
							// The per-item try skips only a malformed entry, so the rest still
							// load. For example, five items with the third malformed give four
							// rows, and the later rows move up one position.
							try
							{
								JSONObject json = jsonArr.getJSONObject(i);
								SymptomData syData = new SymptomData(json);
								listData.add(syData);
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
						// The adapter and listener are attached only on a successful result, so
						// after a failure the list has no rows and no click handling.
						listView.setAdapter(new SymptomListAdapter(mThis, listData));
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
						{

							@Override
							public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
							{
								// Ignores rapid repeated taps so the next screen is not opened
								// twice.
								if (!ToolUtils.isFastDoubleClick())
								{
									SymptomData selectedData = listData.get(position);
									JSONObject json = new JSONObject();
									JsonUtils.put(json, "id", selectedData.ID);
									JsonUtils.put(json, "crowds", mSex);
									// The chosen symptom's name becomes the next screen's title.
									openActivity(makeStyle(SymptomListActivity2.class, getModuleType(), selectedData.name, "back",
														"返回", null, null),
											json.toString());
								}
							}
						});
					}
					else
					{
						// A reply the server marks as unsuccessful shows the server's own message;
						// a transport failure below shows the generic request_fail text instead.
						MessageUtils.showMessage(mThis, en.getMessage());
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity en)
				{
					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
				}

			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private class SymptomListAdapter extends CustomListAdapter<SymptomData>
	{
		public SymptomListAdapter(Context context, List<SymptomData> list)
		{
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Reuses a recycled row view and inflates item_symptom_list only when none is given.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.item_symptom_list, null);
			}
			TextView txtName = (TextView) convertView.findViewById(R.id.item_symptom_list_name_text);
			SymptomData data = getItem(position);
			if (data != null)
			{
				txtName.setText(data.name);
			}
			return convertView;
		}
	}

	@Override
	public void clickRightButton(View v)
	{
	}
}
