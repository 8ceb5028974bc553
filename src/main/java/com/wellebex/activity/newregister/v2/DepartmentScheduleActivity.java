/*
 * Shows one department's details and its schedule as a table with horizontally scrolling rows, and
 * starts booking from a chosen slot. renderContentView fills the header from the incoming JSON,
 * then requestDepSchedule fetches the schedule and turns each entry into two parallel maps keyed
 * by cols: display text, and a tag string that holds the schedule JSON only for bookable slots.
 * ScrollAdapter binds both maps to each row. Tapping a tagged cell fetches slot details and opens
 * ScheduleDialogNew, whose callback click(IndexData) opens the detail screen using
 * selectedSchedule. mHScrollViews holds the header and every row scroller so their horizontal
 * offsets stay in step.
 */
package com.wellebex.activity.newregister.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.navigation.FloorMainActivity;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.dialog.ScheduleDialogNew;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.IndexData;
import com.wellebex.medclientengine.object.ScheduleDataNew;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: DepartmentScheduleActivity
 * @Description: 科室排班
 */

@InjectLayer(parent = R.id.layout_main,value = R.layout.activity_department_schedule_v2)
public class DepartmentScheduleActivity extends HsBaseActivity implements ScheduleDialogNew.OnOkClickListener {
	/**
	 * Read from the incoming data in renderContentView and sent unchanged in the schedule request.
	 */
	private String sectId;

	private String hosDistId;

	private DepartmentData departmentData;

	@InjectAll
	Views vs;

	/**
	 * Replaced on every successful schedule response.
	 */
	private List<ScheduleDataNew> listData;// 存放排班信息

	/**
	 * Set from a tapped cell's tag before the detail request, then read when the dialog reports
	 * back through click(IndexData).
	 */
	private ScheduleDataNew selectedSchedule;

	/**
	 * Each label is both the map key for a column's text and tag and the adapter's from array, so
	 * its order must match the view ids passed with it.
	 */
	private String[] cols = { "日期", "院区", "类型", "挂号费", "号源" };// 适配器中的列

	/**
	 * The header scroller is registered first, then one scroller per inflated row; onScrollChanged
	 * moves all of them together.
	 */
	protected List<CHScrollDepSchView> mHScrollViews = new ArrayList<CHScrollDepSchView>();

	public HorizontalScrollView mTouchView;

	private ScrollAdapter adapter;

	@Override
	public void renderContentView(Bundle bundle, JSONObject data) {
		// All later reads use the object this returns, not the original argument.
		data = CommonManager.parseToData(data);
		setRightText("首页");
		hosDistId = JsonUtils.getStr(data, "hosDistId");
		sectId = JsonUtils.getStr(data, "sectId");
		
		
		// The department name, address and summary shown below come from this object, with null
		// name or summary shown as empty text.
		departmentData = new DepartmentData(data);

		vs.dep_schedule_deptname.setText(departmentData.getDeptName() == null ? "" : departmentData.getDeptName());
		vs.dep_schedule_goto_map.setText(departmentData.getAddr());
		vs.dep_schedule_description.setText(departmentData.getResume() == null ? "" : departmentData.getResume());

		// The schedule request needs deptId from departmentData, so it must come after the parse
		// above.
		requestDepSchedule();
	}

	private void requestDepSchedule() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "hosDistId", hosDistId);
		JsonUtils.put(json, "sectId", sectId);
		JsonUtils.put(json, "deptId", departmentData.getDeptId());
		JsonUtils.put(json, "docId", " ");//设置为空
		JsonUtils.put(json, "schType", 1); //设置为科室排班
		// The query holds the district, section and department ids, a blank doctor id and schType
		// 1.
		String url = UrlConfig.getRequestUrl(mThis, 790, json);
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {

			@InjectHttpErr
			private void fail(ResponseEntity r) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}

			@InjectHttpOk
			private void success(ResponseEntity r) {
				if (r.isSuccessResult()) {
					JSONObject jsonObject = r.getResponse();
					listData = ScheduleDataNew.parseToList(jsonObject);

					// An empty list only shows a notice; no adapter is set, so any earlier table
					// stays as it was.
					if (listData.size() != 0) {
						List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
						List<Map<String, String>> scheduleDatas = new ArrayList<Map<String, String>>();
						// The header scroller joins the sync list before any row is inflated, so
						// new rows take its offset.
						mHScrollViews.add(vs.item_scroll_title);
						// 初始化数据
						for (int i = 0; i < listData.size(); i++) {
							Map<String, String> data = new HashMap<String, String>();
							Map<String, String> scheduleData = new HashMap<String, String>();
							// Null entries add no row, so row positions can run shorter than
							// listData.
							if (listData.get(i) != null) {
								ScheduleDataNew schedulingData = listData.get(i);
								if (schedulingData != null) {
									String week = "";
									String weekType = schedulingData.getWeekType();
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

									// For example, a date string plus weekType "3" and dayType "2"
									// gives the date, a line break, then "星期三 下午"; any other code
									// leaves that part empty.
									String date = schedulingData.getSchDate() + "\n" + week + " " + shift;
									data.put(cols[0], date);
									// Only the 号源 column ever gets a non-empty tag, so taps on the
									// other cells stop at the empty-tag check.
									scheduleData.put(cols[0], "");
									for (int j = 1; j < cols.length; j++) {
										String key = cols[j];
										if (j == 1) {
											String hosDistName = schedulingData.getHosDistName();

											// Names longer than four characters break after the
											// third, so a five-character name becomes three
											// characters, a line break, then two.
											if (!TextUtils.isEmpty(hosDistName) && hosDistName.length() > 4) {
												hosDistName = hosDistName.substring(0, 3) + "\n"
														+ hosDistName.substring(3, hosDistName.length());
											}
											data.put(key, hosDistName == null ? "" : hosDistName);
											scheduleData.put(key, "");
										} else if (j == 2) {
											String value = "";
											// If the type name holds a full-width opening bracket,
											// the text before it is set between two NUL
											// characters, and the bracket and the rest go on the
											// next line.
											if (!TextUtils.isEmpty(schedulingData.getRegTypeName()) && schedulingData.getRegTypeName().contains("（")) {
												int loca = schedulingData.getRegTypeName().indexOf("（");
												value = (char) 0 + schedulingData.getRegTypeName().substring(0, loca) + (char) 0 + "\n"
														+ schedulingData.getRegTypeName().substring(loca, schedulingData.getRegTypeName().length());
											} else {
												value = schedulingData.getRegTypeName() == null ? "" : schedulingData.getRegTypeName();
												// Without a bracket, names longer than three
												// characters break after the second, so four
												// characters become two lines of two.
												if (!TextUtils.isEmpty(schedulingData.getRegTypeName()) && value.length() > 3) {
													value = value.substring(0, 2) + "\n"
															+ value.substring(2, value.length());
												}
											}
											data.put(key, value);
											scheduleData.put(key, "");
										} else if (j == 3) {
											DecimalFormat df = new DecimalFormat("0.0");
											// A null cost counts as "0", so the cell shows "0.0元";
											// a cost of "5" shows "5.0元".
											Double moneyD = Double.valueOf(schedulingData.getCost() == null?"0":schedulingData.getCost());
											String value = df.format(moneyD) + "元";
											data.put(key, value);
											scheduleData.put(key, "");
										} else if (j == 4) {
											int remain = schedulingData.getRemainNo();
											int all = schedulingData.getResNo();
											String value = "";
											// Bookable only if some numbers remain and no more
											// than the total: remain 3 of 10 gives 预约 and tags the
											// cell with the schedule JSON; remain 0, or 12 of 10,
											// gives 约满 and an empty tag.
											if (remain > 0 && remain <= all) {
												value = "预约";
												scheduleData.put(key, schedulingData.toJson().toString());
											} else {
												value = "约满";
												scheduleData.put(key, "");
											}
											data.put(key, value);
										}
									}
								}
								datas.add(data);
								scheduleDatas.add(scheduleData);
							}
						}
						// The five ids pair in order with the five cols, so item_datav7 shows 号源
						// and item_datav3 shows 挂号费.
						adapter = new ScrollAdapter(DepartmentScheduleActivity.this, datas,scheduleDatas, R.layout.activity_dep_schedule_item_hlistview_v2,
								cols, new int[] { R.id.item_titlev, R.id.item_datav1, R.id.item_datav2,R.id.item_datav3, R.id.item_datav7 });
						vs.dep_schedule_scroll_list.setAdapter(adapter);
					}else{
						MessageUtils.showMessage(mThis, "没有排班");
					}
				} else {
					MessageUtils.showMessage(mThis, r.getMessage());
				}
			}
		});

	}

	@Override
	protected void clickRightText(View v) {
		// The right-hand text set to 首页 in renderContentView leads here.
		CommonManager.gotoMain(mThis);
	}

	/**
	 * Fields are filled by view injection; the two bound views send their clicks to click(View).
	 */
	class Views {
		private TextView dep_schedule_deptname;

		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView dep_schedule_goto_map;

		@InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout go_to_dept_desc_layout;

		private TextView dep_schedule_description;

		private ListView dep_schedule_scroll_list;

		private CHScrollDepSchView item_scroll_title;

	}

	/**
	 * A new row scroller takes the offset of the last registered scroller, so rows inflated
	 * mid-scroll line up with the rest. The scroll is posted to the list's queue so it runs later
	 * rather than during inflation.
	 */
	public void addHViews(final CHScrollDepSchView hScrollView) {
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.size();
			CHScrollDepSchView scrollView = mHScrollViews.get(size - 1);
			final int scrollX = scrollView.getScrollX();
			if (scrollX != 0) {
				vs.dep_schedule_scroll_list.post(new Runnable() {
					@Override
					public void run() {
						hScrollView.scrollTo(scrollX, 0);
					}
				});
			}
		}
		mHScrollViews.add(hScrollView);
	}

	/**
	 * Moves every registered scroller to the given offset except mTouchView, which is assigned
	 * outside this class.
	 */
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (CHScrollDepSchView scrollView : mHScrollViews) {
			if (mTouchView != scrollView) {
				scrollView.smoothScrollTo(l, t);
			}
		}
	}

	/**
	 * Keeps both the display maps and the tag maps so each cell gets text and a tag for the same
	 * row position.
	 */
	class ScrollAdapter extends SimpleAdapter {
		private Context context;

		private List<? extends Map<String, ?>> datas;

		private List<? extends Map<String, ?>> scheduleDatas;

		private int res;

		private String[] from;

		private int[] to;

		public ScrollAdapter(Context context, List<? extends Map<String, ?>> data,List<? extends Map<String, ?>> scheduleData, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.context = context;
			this.datas = data;
			this.scheduleDatas = scheduleData;
			this.res = resource;
			this.from = from;
			this.to = to;
		}

		@Override
		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			// Listeners and the holder array are built only for newly inflated rows; recycled rows
			// reuse them and only get new text and tags below.
			if (v == null) {
				v = LayoutInflater.from(context).inflate(res, null);
				addHViews((CHScrollDepSchView) v.findViewById(R.id.item_chscroll_scroll));
				View[] views = new View[to.length];
				for (int i = 0; i < to.length; i++) {
					final View tv =  v.findViewById(to[i]);
					// These two cells belong to the same row view as the tapped cell, so the
					// dialog reads the date and fee that row shows when tapped.
					final View dateView =  v.findViewById(to[0]);
					final View costView =  v.findViewById(to[3]);
					tv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The tag is the schedule JSON for a bookable 号源 cell and empty for
							// the others, so only bookable slots trigger a request.
							String scheduleStr = (String) v.getTag();
							if(scheduleStr == null || "".equals(scheduleStr)){
								return;
							}
							JSONObject schJson;
							try {
								schJson = new JSONObject(scheduleStr);
								
								selectedSchedule = new ScheduleDataNew(schJson);
								
								
								JSONObject json = new JSONObject();
								
								JsonUtils.put(json, "accessSchId", selectedSchedule.getAccessSchId());
								JsonUtils.put(json, "schId", selectedSchedule.getSchId());
								

								// Sends the slot's accessSchId and schId to fetch its details.
								String url = UrlConfig.getRequestUrl(mThis, 793, json);
								CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {

									@InjectHttpErr
									private void fail(ResponseEntity r) {
										MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
									}
									
									@InjectHttpOk
									private void success(ResponseEntity r) {
										if(r.isSuccessResult()){
											JSONObject json = r.getResponse();
											// The response is passed to the dialog with flag 2,
											// the row's date and fee text and the department name
											// added.
											JsonUtils.put(json, "flag", 2);
											
											TextView dateV = (TextView) dateView;
											TextView costV = (TextView) costView;
											JsonUtils.put(json, "date",dateV.getText().toString());
											JsonUtils.put(json, "cost",costV.getText().toString());
											JsonUtils.put(json, "deptName",departmentData.getDeptName());
											
											// Passing this activity as the listener routes the
											// dialog's confirmation to click(IndexData).
											ScheduleDialogNew dialogNew = new ScheduleDialogNew(mThis, json,DepartmentScheduleActivity.this);
											dialogNew.show();
										}else{
											MessageUtils.showMessage(mThis,r.getMessage());
										}
									}
								});
								
								
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							
						}
					});
					views[i] = tv;
				}

				// The row keeps its cell views as its tag, so recycled rows skip the findViewById
				// lookups.
				v.setTag(views);
			}

			View[] holders = (View[]) v.getTag();

			int len = holders.length;
			for (int i = 0; i < len; i++) {
				if("挂号费".equals(from[i])){
				}else if ("号源".equals(from[i])) {
					// The 号源 cell's background shows whether its text is 预约 or 约满.
					if ("预约".equals(datas.get(position).get(from[i]).toString())) {
						((TextView) holders[i]).setBackground(getResources().getDrawable(R.drawable.selector_register_no_bg));
					}else{
						((TextView) holders[i]).setBackground(getResources().getDrawable(R.drawable.image_reg_over));
					}
				} 
				((TextView) holders[i]).setText(datas.get(position).get(from[i]).toString());
				((TextView) holders[i]).setTag(scheduleDatas.get(position).get(from[i]).toString());
			}
			return v;
		}
	}

	/**
	 * Opening the map sends the department's point and district; opening the description sends the
	 * full department JSON.
	 */
	private void click(View v) {
		if (v == vs.dep_schedule_goto_map) {
			JSONObject json = new JSONObject();
			JsonUtils.put(json, "pointX", departmentData.getPointX());
			JsonUtils.put(json, "pointY", departmentData.getPointY());
			JsonUtils.put(json, "hosDistId", departmentData.getHosDistId());
			JsonUtils.put(json, "distName", departmentData.getHosDistName());
			openActivity(makeStyle(FloorMainActivity.class, mModuleType, departmentData.getHosDistName(), "back", "返回", null, null),
					json.toString());
		} else if (v == vs.go_to_dept_desc_layout) {
			JSONObject json = departmentData.toJson();
			String title = departmentData.getDeptName();
			// Long names are cut for the title: a ten-character name becomes its first eight
			// characters plus "...".
			if(!TextUtils.isEmpty(title) && title.length() > 8 ){
				title = title.substring(0, 8)+"...";
			}
			openActivity(makeStyle(DepartmentDescriptionActivity.class, mModuleType, title, "back", "返回", null, null),
					json.toString());
		}
	}

	/**
	 * Called by ScheduleDialogNew after a cell tap has set selectedSchedule; the slot's JSON is
	 * added to the dialog's data under "schedule".
	 */
	@Override
	public void click(IndexData indexData) {
		JSONObject json = indexData.toJson();
		JsonUtils.put(json, "schedule", selectedSchedule.toJson());
		JsonUtils.put(json, "flag", 2);
		openActivity(makeStyle(ScheduleDetailActivity.class, mModuleType, "预约挂号", "back", "返回", null, null),
				json.toString());

	}

}
