/*
 * Lets the user pick one of a patient's hospital cards. renderContentView keeps the patient JSON
 * string from the incoming data and loads cards with request 550, keyed by that patient's "patId".
 * onRestart loads again, so a card added on the add screen appears. Each reply rebuilds the
 * adapter and click listener over a fresh list, and a tap returns that card as the "data" extra
 * with RESULT_OK and closes the screen. The right button opens the add screen with the same
 * patient string.
 */
package com.wellebex.activity.patient.manager;

import android.content.Context;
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
import com.wellebex.medclientengine.object.CardData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 挂号时为就诊人选择已绑定的医院卡，选中的卡以 "data" 返回
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_manager_patient_card_list_for_register)
public class ManagerPatientCardListForRegisterActivity extends HsBaseActivity {

	class Views {
		private ListView manager_card_list;
		private ImageView manager_card_img_no_data;
	}

	@InjectAll
	Views vs;

	/**
	 * A JSON string that is parsed on every request and passed unchanged to the add screen.
	 */
	private String patient;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		patient = JsonUtils.getStr(CommonManager.parseToData(json), "patient");
		requestCards();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从添加卡页面返回时刷新
		requestCards();
	}

	private void requestCards() {
		JSONObject json = new JSONObject();
		try {
			// If patient is not valid JSON, the exception is printed and the request still goes
			// out without patId.
			JsonUtils.put(json, "patId", JsonUtils.getStr(new JSONObject(patient), "patId"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = UrlConfig.getRequestUrl(mThis, 550, json);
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
		// Final because the click listener captures it; each reply gets its own list, so positions
		// match that reply's adapter.
		final List<CardData> cards = new ArrayList<CardData>();
		JSONArray array = JsonUtils.getJsonArray(response, "items");
		for (int i = 0; array != null && i < array.length(); i++) {
			cards.add(new CardData(JsonUtils.getJson(array, i)));
		}
		// The no-data image shows only for an empty list; the list view itself is not hidden.
		vs.manager_card_img_no_data.setVisibility(cards.size() == 0 ? View.VISIBLE : View.GONE);
		vs.manager_card_list.setAdapter(new CardListAdapter(this, cards));
		vs.manager_card_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The starting intent is reused as the result, so its original extras travel back
				// along with "data".
				setResult(RESULT_OK, getIntent().putExtra("data", cards.get(position)));
				finish();
			}
		});
	}

	@Override
	protected void clickRightButton(View view) {
		openActivity(makeStyle(ManagerPatientCardAddActivity.class, mModuleType,
				"绑定医院帐号", "back", "返回", null, "提交"), patient);
	}

	public class CardListAdapter extends CustomListAdapter<CardData> {

		public CardListAdapter(Context context, List<CardData> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused as they are; every field below is set on each call, so
				// no old values remain.
				convertView = mInflater.inflate(R.layout.activity_manager_patient_card_list_item, null);
			}
			CardData card = getItem(position);
			((TextView) convertView.findViewById(R.id.manager_card_name)).setText(card.getCardName() + "：");
			((TextView) convertView.findViewById(R.id.manager_card_no)).setText(card.getHosPatCardNo());
			// The confirm mark shows only when psvFlag is exactly "Y"; null or any other value
			// hides it.
			convertView.findViewById(R.id.manager_card_confirm_image).setVisibility(
					"Y".equals(card.getPsvFlag()) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
