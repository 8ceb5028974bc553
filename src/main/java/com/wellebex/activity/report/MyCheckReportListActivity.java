/*
 * Lists a patient's check or test reports and opens the detail of a tapped one. renderContentView
 * unwraps the incoming JSON, keeps reportType, sheetType and patId, and parses the report list
 * with a parser chosen by reportType. An empty list hides the list layout and the error image and
 * shows the no-data image. Tapping a row merges those three values into the row's JSON and sends a
 * GET request; on success the whole response is passed to MyCheckReportItemActivity.
 */
package com.wellebex.activity.report;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import org.json.JSONObject;

/**
 * 报告列表
 * */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_report_list)
public class MyCheckReportListActivity extends HsBaseActivity {

	class Views {
		private LinearLayout report_list_layout;
		private ListView comlist;
		private ImageView img_error;
		private ImageView img_no_data;
		private TextView report_list_name;
	}

	@InjectAll
	Views vs;

	/**
	 * 1 means check (检查) and 2 means test (检验); read once in renderContentView and reused on every
	 * row click.
	 */
	private int reportType;

	private int sheetType;

	private String patId;

	public class ReportListAdapter extends CustomListAdapter<ReportListData> {
		private TextView checkTitleTextView;
		private TextView checkDateTextView;

		public ReportListAdapter(Context cxt, List<ReportListData> reports) {
			super(cxt, reports);
		}

		/**
		 * Does nothing when the backing list is null.
		 */
		public void delItem(int position) {
			if (null != mData) {
				mData.remove(position);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses a recycled row when one is given and inflates only when convertView is null.
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.item_mycheckreport,
						null);
			}

			checkTitleTextView = (TextView) convertView
					.findViewById(R.id.item_check_list_title);

			checkDateTextView = (TextView) convertView
					.findViewById(R.id.item_check_list_item_date);
			ReportListData report = getItem(position);
			// A missing name or date is shown as empty text, so a recycled row does not keep the
			// previous report's values.
			if (report != null) {
				checkTitleTextView
						.setText((report.getSheetName() == null ? ""
								: report.getSheetName()));
				checkDateTextView
						.setText((report.getCheckDate() == null ? "" : report
								.getCheckDate()));
			}
			return convertView;
		}

	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject result) {
		result = CommonManager.parseToData(result);
		reportType = JsonUtils.getInt(result, "reportType");
		sheetType = JsonUtils.getInt(result, "sheetType");
		this.patId = JsonUtils.getStr(result, "patId");
		List<ReportListData> reports = new ArrayList<ReportListData>();
		// Any other reportType leaves the list empty, which leads to the no-data branch below.
		if (1 == reportType) {
			// 检查
			reports = ReportListData.parseReportListDataTwo(result);
		} else if (2 == reportType) {
			// 检验
			reports = ReportListData.parseReportListData(result);
		}

		if (reports.size() == 0) {
			vs.report_list_layout.setVisibility(View.GONE);
			vs.img_error.setVisibility(View.GONE);
			vs.img_no_data.setVisibility(View.VISIBLE);

		} else {
			// The title shows the patient name from the first report.
			if (reports.get(0) != null) {
				vs.report_list_name.setText(reports.get(0).getPatName());
			}
			vs.comlist.setAdapter(new ReportListAdapter(this, reports));
			vs.comlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					ReportListAdapter adapter = (ReportListAdapter) parent.getAdapter();
					ReportListData data = adapter
							.getItem(position);
					// The row's JSON plus reportType, sheetType and patId form the parameters that
					// UrlConfig puts into the URL for request code 1801.
					JSONObject jo = data.toJson();
					JsonUtils.put(jo, "reportType", reportType);
					JsonUtils.put(jo, "sheetType", sheetType);
					JsonUtils.put(jo, "patId", patId);

					String url = UrlConfig.getRequestUrl(mThis,
							1801, jo);

					CloudUtils.sendGetRequest(url, true, mThis,
							new JsonResultHandler() {
								@InjectHttpErr
								private void fail(ResponseEntity en) {
									MessageUtils
											.showMessage(
													mThis,
													getResources()
															.getString(
																	R.string.request_fail));

								}

								@InjectHttpOk
								private void success(ResponseEntity en) {
									JSONObject json = en.getResponse();
									// A response on the OK path can still be a failed result; in
									// that case its msg is shown instead of opening the detail.
									if (en.isSuccessResult()) {
										// The full response string becomes the detail screen's
										// input, which reads the HTML from its "obj" field.
										openActivity(
												makeStyle(
														MyCheckReportItemActivity.class,
														mModuleType, "检查项详情",
														"back", "返回", null,
														null), json.toString());
									} else {
										MessageUtils.showMessage(mThis,
												JsonUtils.getStr(json, "msg"));
									}

								}

							});

				}
			});

		}
	}
}
