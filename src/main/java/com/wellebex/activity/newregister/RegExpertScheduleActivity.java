/*
 * Shows one doctor's profile and that doctor's schedule slots as a table whose header and rows
 * scroll sideways together. renderContentView reads the launch JSON, fills the profile views and
 * then calls requestSchedule, which needs doctorDataNew to be set already. On a successful
 * response, requestSchedule builds two row lists in step: the display text and the tap payloads.
 * ScrollAdapter binds both lists and registers each newly inflated row's scroll view through
 * addHViews. onScrollChanged then copies one view's horizontal offset to all the others, and
 * tapping an open slot opens the detail activity with that slot's JSON.
 */
package com.wellebex.activity.newregister;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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
import com.wellebex.fragment.FlagImageView;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorDataNew;
import com.wellebex.medclientengine.object.ScheduleDataNew;
import com.wellebex.zeryy.R;
import com.medutilities.ImageUtils;
import com.medutilities.JsonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 描述：专家挂号排班查询
 *
 */
@InjectLayer(value = R.layout.activity_expert_schedule, parent = R.id.layout_main)
public class RegExpertScheduleActivity extends HsBaseActivity {
	private final static String TAG = RegExpertScheduleActivity.class
			.getName();
	/**
	 * Filled by the injection annotation; requestSchedule and the adapter read the header scroll
	 * view and the list from here.
	 */
	@InjectAll
	Views vs;
	private String hosDistId;// 院区编码
	private String sectId;// 科室大类编码
	private String deptId;// 专家科室编码
	private DoctorDataNew doctorDataNew;
	/**
	 * These labels serve as the map keys, as the adapter's from array and as the header text
	 * matched in getView, and they pair by index with the five view ids given to ScrollAdapter.
	 * The j branches in requestSchedule depend on this order.
	 */
	private String[] cols = new String[] { "院区", "时间", "类型", "挂号费", "状态" };
	/**
	 * Holds the header scroll view followed by each inflated row's scroll view, in the order they
	 * were registered; onScrollChanged walks all of them.
	 */
	protected List<CHScrollExpertSchView> mHScrollViews = new ArrayList<CHScrollExpertSchView>();
	private ScrollAdapter adapter;
	/**
	 * onScrollChanged skips whichever view is stored here, so the view being scrolled is not sent
	 * its own position back.
	 */
	public HorizontalScrollView mTouchView;
	private List<ScheduleDataNew> listData;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject exArg) {
		JSONObject json = CommonManager.parseToData(exArg);
		setRightText("首页");
		hosDistId = JsonUtils.getStr(json, "hosDistId");
		sectId = JsonUtils.getStr(json, "sectId");
		deptId = JsonUtils.getStr(json, "deptId");
		doctorDataNew = new DoctorDataNew(json);
		vs.expert_name.setText(doctorDataNew.getName());
		// A null title or level becomes an empty string so the label never shows "null"; if both
		// are null the label is a single space.
		String title = doctorDataNew.getTitle() == null ? "" : doctorDataNew
				.getTitle();
		String mediLevel = doctorDataNew.getMediLevel() == null ? ""
				: doctorDataNew.getMediLevel();
		vs.expert_title.setText(title + " " + mediLevel);
		String goodAt = doctorDataNew.getGoodAt();
		vs.expert_schedule_goodat.setText(goodAt == null ? "擅长：" : "擅长："
				+ goodAt);
		FlagImageView flagImageView = vs.expert_schedule_head_photo;
		flagImageView.setFlag(false);
		ImageUtils.loadDocImage(mThis, doctorDataNew.getHeadPhoto(),
				5, flagImageView);
		// Runs last because requestSchedule reads the doctor id from doctorDataNew.
		requestSchedule();
	}

	/**
	 *
	 * 描述：排班查询
	 */
	private void requestSchedule() {
		JSONObject json = new JSONObject();
		// A null id is sent as an empty string, so each of these three parameters is always
		// present in the query.
		JsonUtils.put(json, "hosDistId", (hosDistId == null || ""
				.equals(hosDistId)) ? "" : hosDistId);
		JsonUtils.put(json, "sectId", (sectId == null || "".equals(sectId)) ? ""
				: sectId);
		JsonUtils.put(json, "deptId", (deptId == null || "".equals(deptId)) ? ""
				: deptId);
		JsonUtils.put(json, "docId", doctorDataNew.getDocId());
		JsonUtils.put(json, "schType", 0);
		String url = UrlConfig.getRequestUrl(mThis,
				790, json);
		// The success and error methods are found through their annotations rather than called
		// directly.
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity responseEntity) {
				if (responseEntity.isSuccessResult()) {
					JSONObject result = responseEntity.getResponse();
					listData = ScheduleDataNew.parseToList(result);
					// An empty list shows a message and returns before the header is registered or
					// an adapter is set, so the table keeps no rows.
					if (listData.size() == 0) {
						MessageUtils.showMessage(mThis, "没有排班");
						return;
					}
					// The two lists stay the same length and line up row by row. datas holds the
					// text shown in each cell, and scheduleDatas holds each cell's tap payload, which is
					// the tag read in onClick.
					List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
					List<Map<String, String>> scheduleDatas = new ArrayList<Map<String, String>>();
					// The header is registered before any row is inflated, so the first row's
					// addHViews call reads the header's offset.
					mHScrollViews.add(vs.item_scroll_title);// 表头
					for (int i = 0; i < listData.size(); i++) {
						Map<String, String> data = new HashMap<String, String>();
						Map<String, String> scheduleData = new HashMap<String, String>();
						// Null entries produce no row at all, so adapter positions follow only the
						// non-null entries of listData.
						if (listData.get(i) != null) {
							data.put(cols[0], listData.get(i).getHosDistName() == null ? ""
									: listData.get(i).getHosDistName());
							// The hospital column always gets an empty payload, so it never reacts
							// to a tap.
							scheduleData.put(cols[0], "");
							ScheduleDataNew schedulingData = listData
									.get(i);
							if (schedulingData != null) {
								for (int j = 1; j < cols.length; j++) {
									String key = cols[j];
									if (j == 1) {
										String weekType = schedulingData
												.getWeekType();
										String week = "";
										// Values "1" to "7" map to Monday through Sunday; any
										// other value leaves the weekday blank.
										if ("1".equals(weekType)) {
											week = "星期一";
										} else if ("2".equals(weekType)) {
											week = "星期二";
										} else if ("3".equals(weekType)) {
											week = "星期三";
										} else if ("4".equals(weekType)) {
											week = "星期四";
										} else if ("5".equals(weekType)) {
											week = "星期五";
										} else if ("6".equals(weekType)) {
											week = "星期六";
										} else if ("7".equals(weekType)) {
											week = "星期日";
										}
										String shift = "";
										String dayType = schedulingData.getDayType();
										if ("1".equals(dayType)) {
											shift = "上午";
										} else if ("2".equals(dayType)) {
											shift = "下午";
										}
										// Example: weekType "3" and dayType "2" give "<date>
										// 星期三\n下午". A dayType other than "1" or "2" leaves the
										// second line empty.
										String time = schedulingData
												.getSchDate()
												+ " "
												+ week
												+ "\n"
												+ shift;
										data.put(key, time);
										scheduleData.put(key, "");
									} else if (j == 2) {
										String type;
										// The bracket split applies only to a non-empty name that
										// contains a full-width opening bracket; everything else
										// goes through the length rule below.
										if (!TextUtils
												.isEmpty(schedulingData
														.getRegTypeName())
												&& schedulingData
														.getRegTypeName().contains(
																"（")) {
											int loca = schedulingData
													.getRegTypeName()
													.indexOf("（");
											// The part before the full-width bracket stays on the
											// first line, and the bracketed part goes on a second
											// line.
											type = schedulingData
													.getRegTypeName()
													.substring(0, loca)
													+ "\n"
													+ schedulingData
															.getRegTypeName()
															.substring(
																	loca,
																	schedulingData
																			.getRegTypeName()
																			.length());
										} else {
											// A null name is shown as an empty cell.
											type = schedulingData
													.getRegTypeName();
											if (type == null) {
												type = "";
											}
											// Names longer than three characters keep the first
											// two characters and put the rest on a new line; for
											// example "ABCDE" becomes "AB\nCDE". Names of three or
											// fewer characters are shown unchanged.
											if (type.length() > 3) {
												type = type
														.substring(0, 2)
														+ "\n"
														+ type.substring(2,
																type.length());
											}
										}
										data.put(key, type);
										scheduleData.put(key, "");
									} else if (j == 3) {
										// The cost always has two decimals: "12.5" shows as
										// "12.50", and a null cost shows as "0.00".
										DecimalFormat df = new DecimalFormat(
												"0.00");
										String costStr = schedulingData
												.getCost();
										if (costStr == null) {
											costStr = "0";
										}
										Double moneyD = Double
												.valueOf(costStr);
										String cost = df.format(moneyD);
										data.put(key, cost);
										scheduleData.put(key, "");
									} else if (j == 4) {
										int remainNo = schedulingData
												.getRemainNo();
										int resNo = schedulingData
												.getResNo();
										String status = "";
										// A slot counts as open only when the remaining count is
										// positive and not above the reserved count. Only open
										// slots carry the schedule JSON in scheduleDatas, so only they
										// respond to a tap.
										if (remainNo > 0 && remainNo <= resNo) {
											status = "有号";
											// The payload is the slot's JSON as a string; onClick
											// parses it back into a JSONObject.
											scheduleData.put(key, schedulingData
													.toJson().toString());
										} else {
											status = "已满";
											scheduleData.put(key, "");
										}
										data.put(key, status);
									}
								}
							}
							// Both lists are appended together, which keeps position i of each
							// referring to the same slot.
							datas.add(data);
							scheduleDatas.add(scheduleData);
						}
					}
					// The view ids line up with cols by index, so the status text goes to
					// item_datav7.
					adapter = new ScrollAdapter(RegExpertScheduleActivity.this,
							datas, scheduleDatas,
							R.layout.activity_expert_schedule_item_hlistview,
							cols, new int[] { R.id.item_titlev,
									R.id.item_datav1, R.id.item_datav2,
									R.id.item_datav3, R.id.item_datav7 });
					vs.hlistview_scroll_list.setAdapter(adapter);
				} else {
					// On a failed result the server's message is shown. The fail handler below
					// covers request errors and shows a generic string instead.
					MessageUtils.showMessage(mThis,
							responseEntity.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity responseEntity) {
				MessageUtils.showMessage(mThis, getResources().getString(
						R.string.request_fail));
			}
		});
	}

	@Override
	protected void clickRightText(View v) {
		// The right-hand "首页" text returns to the main screen.
		CommonManager.gotoMain(mThis);
	}

	// 添加HorizontalScrollView到列表
	public void addHViews(final CHScrollExpertSchView hScrollView) {
		// A new row takes the offset of the last registered view, which is the header or the most
		// recently inflated row.
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.size();
			CHScrollExpertSchView scrollView = mHScrollViews.get(size - 1);
			final int scrollX = scrollView.getScrollX();
			// When the offset is zero the row needs no adjustment. Otherwise the scroll is posted
			// so it runs after the row has been attached and laid out.
			if (scrollX != 0) {
				vs.hlistview_scroll_list.post(new Runnable() { // 使新加入的行与当前滚动位置同步
					@Override
					public void run() {
						hScrollView.scrollTo(scrollX, 0);
					}
				});
			}
		}
		mHScrollViews.add(hScrollView);
	}

	// 当有HorizontalScrollView滚动时的动作，传递到其它HorizontalScrollView
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The same x and y are sent to every registered view except mTouchView, which keeps the
		// header and all rows aligned.
		for (CHScrollExpertSchView scrollView : mHScrollViews) {
			if (mTouchView != scrollView) // 防止嵌套循环调用
				scrollView.smoothScrollTo(l, t);
		}
	}

	/**
	 * Replaces SimpleAdapter's binding with its own getView and keeps a second, parallel list of
	 * tap payloads.
	 */
	class ScrollAdapter extends SimpleAdapter {

		private Context context;
		private List<? extends Map<String, ?>> datas;
		private List<? extends Map<String, ?>> scheduleDatas;
		private int res;
		private String[] from;
		private int[] to;

		public ScrollAdapter(Context context, List<? extends Map<String, ?>> data, List<? extends Map<String, ?>> scheduleData, int resource, String[] from,
				int[] to) {
			// The super call gets the same display list, so the row count comes from datas and
			// every position also exists in scheduleDatas.
			super(context, data, resource, from, to);
			this.context = context;
			this.datas = data;
			this.scheduleDatas = scheduleData;// 数据,含有需要传作为参数的数据
			this.res = resource;
			this.from = from;
			this.to = to;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only new views are inflated, registered for scrolling and given click listeners;
			// recycled views reuse the holders stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(res, null);
				// 使用自定义的CHScrollView
				addHViews((CHScrollExpertSchView) convertView
						.findViewById(R.id.item_chscroll_scroll));
				// 缓存
				View[] holders = new View[to.length];
				for (int i = 0; i < to.length; i++) {
					TextView tv = (TextView) convertView.findViewById(to[i]);
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The tag holds the payload string set during binding. An empty string
							// marks a cell with no action.
							String tag = (String) v.getTag();
							if (tag != null && !"".equals(tag)) {
								try {
									JSONObject schJson = new JSONObject(tag);
									JSONObject json = new JSONObject();
									JsonUtils.put(json, "scheduleData", schJson);
									JsonUtils.put(json, "regType", "专家");
									openActivity(
											makeStyle(RegExpertScheduleDetailActivity.class,
													mModuleType, "预约挂号", "back",
													"返回", null, null),
											json.toString());
								} catch (JSONException e) {
									// A payload that is not valid JSON is printed and the tap does
									// nothing.
									e.printStackTrace();
								}
							}
						}
					});
					holders[i] = tv;
				}
				convertView.setTag(holders);
			}
			// Holder indices match the from and to arrays, so holders[i] shows the column named
			// from[i].
			View[] holders = (View[]) convertView.getTag();
			// 填充相应位置的datas
			int len = holders.length;
			for (int i = 0; i < len; i++) {
				// The colours are set on every bind because views are recycled. A status cell
				// would otherwise keep the blue of an open slot it showed earlier.
				if ("挂号费".equals(from[i])) {
					((TextView) holders[i]).setTextColor(getResources()
							.getColor(R.color.red));
				} else if ("状态".equals(from[i])) {
					if ("有号".equals(datas.get(position).get(from[i]).toString())) {
						((TextView) holders[i]).setTextColor(Color.BLUE);
					} else {
						((TextView) holders[i]).setTextColor(Color.BLACK);
					}
				}
				((TextView) holders[i]).setText(datas.get(position).get(
						from[i]).toString());
				((TextView) holders[i]).setTag(scheduleDatas.get(position).get(from[i])
						.toString());
			}
			// Each cell's text and tag both come from the same row index, so a tap always carries
			// the payload of the slot shown.
			return convertView;
		}

	}

	/**
	 * Holds the views filled through the vs field's injection.
	 */
	class Views {
		private FlagImageView expert_schedule_head_photo;
		private TextView expert_name;
		private TextView expert_title;
		private TextView expert_schedule_goodat;// 擅长
		private CHScrollExpertSchView item_scroll_title;
		private ListView hlistview_scroll_list;
	}
}
