/*
 * Shows one doctor's profile above a horizontally scrollable table of that doctor's schedule
 * slots, and lets the user book an open slot. renderContentView fills the profile from the
 * incoming JSON and requests the schedule. The response handler turns each ScheduleDataNew into
 * two parallel maps per row: one holds display text for the five columns, the other holds per-cell
 * tags, and only a bookable slot's source cell carries the schedule JSON. ScrollAdapter binds both
 * maps and registers each row's CHScrollExpertSchView in mHScrollViews beside the header, so that
 * onScrollChanged can move them together. Tapping a bookable cell stores selectedSchedule, fetches
 * details and opens ScheduleDialogNew, whose callback click(IndexData) then opens
 * ScheduleDetailActivity and relies on that earlier tap.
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
import com.wellebex.activity.doctor.ExpertDetailActivity;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.dialog.ScheduleDialogNew;
import com.wellebex.fragment.FlagImageView;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorDataNew;
import com.wellebex.medclientengine.object.IndexData;
import com.wellebex.medclientengine.object.ScheduleDataNew;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家排班
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_expert_schedule_v2)
public class ExpertScheduleActivity extends HsBaseActivity implements ScheduleDialogNew.OnOkClickListener {
	@InjectAll
	Views vs;

	/**
	 * The header scroll view plus the scroll view of every row the adapter has inflated. All of
	 * them are kept at the same horizontal offset.
	 */
	protected List<CHScrollExpertSchView> mHScrollViews = new ArrayList<CHScrollExpertSchView>();
	private ScrollAdapter adapter;
	/**
	 * onScrollChanged skips this view when it forwards offsets, so the view that set the offset is
	 * not scrolled a second time.
	 */
	public HorizontalScrollView mTouchView;
	private DoctorDataNew doctorDataNew; // 专家的信息

	private String hosDistId;
	private String sectId;
	private String deptId;

	private List<ScheduleDataNew> listData; // 排班数据
	/**
	 * Set when a bookable cell is tapped, and read later by click(IndexData) after the dialog
	 * confirms.
	 */
	private ScheduleDataNew selectedSchedule;// 所选的排班

	/**
	 * Column keys, in the same order as the adapter's target view ids. The index j in the
	 * row-building switch depends on this order, and getView matches the source column by the last
	 * key.
	 */
	private String[] cols = {
			"日期", "院区", "类型", "挂号费", "号源"
		};

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		setRightText("首页");
		JSONObject data = CommonManager.parseToData(json);
		hosDistId = JsonUtils.getStr(data, "hosDistId");
		sectId = JsonUtils.getStr(data, "sectId");
		deptId = JsonUtils.getStr(data, "deptId");
		doctorDataNew = new DoctorDataNew(data);
		vs.expert_name.setText(doctorDataNew.getName());
		// A null title or resume is shown as an empty string rather than the text "null".
		String title = doctorDataNew.getTitleShown() == null ? "" : doctorDataNew.getTitleShown();
		vs.expert_title.setText(title);
		String goodAt = doctorDataNew.getResume();
		vs.expert_schedule_goodat.setText(goodAt == null ? "" : goodAt);
		vs.expert_dept.setText(doctorDataNew.getSectName());
		FlagImageView img = vs.expert_schedule_head_photo;
		img.setFlag(false);
		// Shows the loading drawable while the photo downloads, and the default doctor image when
		// the URI is empty or loading fails.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
										.showImageOnLoading(R.drawable.list_img_loading)
										.showImageForEmptyUri(R.drawable.image_default_doc)
										.showImageOnFail(R.drawable.image_default_doc)
										.cacheInMemory(true)
										.cacheOnDisk(true)
										.considerExifParams(true).build();
		
		ImageLoader.getInstance().displayImage(doctorDataNew.getHeadPhoto(),img, options);
		requestSchedule();
	}

	private void requestSchedule() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "hosDistId", " "); // 院区id
		JsonUtils.put(json, "sectId", " "); // 科室id
		// An empty or null deptId is sent as a single space. hosDistId and sectId are always sent
		// as a space.
		JsonUtils.put(json, "deptId", (deptId != null && !"".equals(deptId) ? deptId : " ")); // 挂号科室id
		JsonUtils.put(json, "docId", doctorDataNew.getDocId()); // 医生id
		JsonUtils.put(json, "schType", 0);
		String url = UrlConfig.getRequestUrl(mThis, 790, json);
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}

			@InjectHttpOk
			private void success(ResponseEntity entity) {
				if (entity.isSuccessResult()) {
					JSONObject json = entity.getResponse();
					listData = ScheduleDataNew.parseToList(json);
					// An empty list only shows a message, so the adapter is never set and the
					// table stays empty.
					if(listData.size() == 0){
						MessageUtils.showMessage(mThis, "没有排班");
						return;
					}
					List<Map<String, String>> data = new ArrayList<Map<String, String>>();
					List<Map<String, String>> scheduleData = new ArrayList<Map<String, String>>();
					// Registers the header row so it scrolls together with the rows that getView
					// registers later.
					mHScrollViews.add(vs.item_scroll_title);
					for (int i = 0; i < listData.size(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						Map<String, String> scheduleMap = new HashMap<String, String>();
						// A null entry is skipped before anything is added, so data and
						// scheduleData stay the same length and row positions still match.
						if (listData.get(i) == null) {
							continue;
						}
						ScheduleDataNew schedulingData = listData.get(i);
						if (schedulingData != null) {
							String week = "";
							String weekType = schedulingData.getWeekType();
							// Maps weekType "1" to "7" onto weekday labels. Any other value leaves
							// the label empty, and the date cell then shows only the date, a space
							// and the day part.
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
							String type = "";
							String dayType = schedulingData.getDayType();
							if ("1".equals(dayType)) { // 上午
								type = "上午";
							} else if ("2".equals(dayType)) { // 下午
								type = "下午";
							}
							// The date cell holds two lines, for example "<schDate>\n星期一 上午" for
							// weekType 1 and dayType 1.
							map.put(cols[0], schedulingData.getSchDate() + "\n" + week + " " + type);// 日期
							scheduleMap.put(cols[0], "");

							for (int j = 1; j < cols.length; j++) {
								String key = cols[j];
								switch (j) {
								case 1:// 院区
									String hosDistName = schedulingData.getHosDistName();
									// Names longer than four characters are broken after the
									// third. A six-character name "ABCDEF" becomes "ABC\nDEF",
									// while a name of exactly four characters stays on one line.
									if(!TextUtils.isEmpty(hosDistName) && hosDistName.length() > 4){
										hosDistName = hosDistName.substring(0,3)+"\n"+hosDistName.substring(3,hosDistName.length());
									}
									map.put(key, hosDistName == null ? "" : hosDistName);
									scheduleMap.put(key, "");
									break;
								case 2:// 号源来源/类型
									String typename = "";
									// When the type name contains a full-width opening
									// parenthesis, the part before it and the parenthesised part
									// go on separate lines. Otherwise a name longer than three
									// characters is broken after the third, the same way as the
									// district name.
									if(!TextUtils.isEmpty(schedulingData.getRegTypeName()) && schedulingData.getRegTypeName().contains("（")){
										int loca = schedulingData.getRegTypeName().indexOf("（");
										typename ="\0"+schedulingData.getRegTypeName().substring(0,loca)+"\0\n"+schedulingData.getRegTypeName().substring(loca,schedulingData.getRegTypeName().length());
									}else if(!TextUtils.isEmpty(schedulingData.getRegTypeName())){
										typename = schedulingData.getRegTypeName();
										if(!TextUtils.isEmpty(typename) && typename.length() > 3){
											typename = typename.substring(0,3)+"\n"+typename.substring(3,typename.length());
										}
									}
									map.put(key, typename);
									scheduleMap.put(key, "");
									break;
								case 3:// 挂号费
									// A null cost is treated as "0", so the cell shows "0.0元". The
									// cost "12" becomes "12.0元" and "7.5" stays "7.5元".
									DecimalFormat df = new DecimalFormat("0.0");
									Double moneyD = Double.valueOf(schedulingData
											.getCost() == null ? "0" : schedulingData
											.getCost());
									map.put(key, df.format(moneyD) + "元");
									scheduleMap.put(key, "");
									break;
								case 4:// 号源：可预约时保存排班数据，供点击预约使用
									int remain = schedulingData.getRemainNo();
									int all = schedulingData.getResNo();
									// A slot is bookable only when 0 < remainNo <= resNo. remain 3
									// with 10 total is bookable, while remain 0, or remain 12 with
									// 10 total, shows as full. Only a bookable slot stores its
									// JSON as the cell tag, and the click handler acts only on
									// non-empty tags.
									if (remain > 0 && remain <= all) {
										map.put(key, "预约");
										scheduleMap.put(key, schedulingData.toJson().toString());
									} else {
										map.put(key, "约满");
										scheduleMap.put(key, "");
									}
									break;
								}

							}

						}
						data.add(map);
						scheduleData.add(scheduleMap);
					}
					adapter = new ScrollAdapter(ExpertScheduleActivity.this, data, scheduleData,
							R.layout.activity_expert_schedule_item_hlistview_v2,
							cols,
							new int[] {
									R.id.item_titlev, R.id.item_datav1, R.id.item_datav2, R.id.item_datav3, R.id.item_datav7
								});
					vs.hlistview_scroll_list.setAdapter(adapter);
				} else {
					MessageUtils.showMessage(mThis, entity.getMessage());
				}
			}
		});

	}
	
	/**
	 * Before the new row's scroll view is registered, it takes the horizontal offset of the last
	 * registered view. The scrollTo is posted to the list so it runs after the row is laid out. An
	 * offset of 0 needs no scroll.
	 */
	public void addHViews(final CHScrollExpertSchView hScrollView) {
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.size();
			CHScrollExpertSchView scrollView = mHScrollViews.get(size - 1);
			final int scrollX = scrollView.getScrollX();
			if (scrollX != 0) {
				vs.hlistview_scroll_list.post(new Runnable() {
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
	 * Forwards a horizontal offset to every registered scroll view except mTouchView, so the
	 * header and all rows move as one table.
	 */
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (CHScrollExpertSchView scrollView : mHScrollViews) {
			if (mTouchView != scrollView) {
				scrollView.smoothScrollTo(l, t);
			}
		}
	}
	
	/**
	 * The right-hand title text, set to "首页" in renderContentView, goes back to the main screen.
	 */
	@Override
	protected void clickRightText(View view) {
		CommonManager.gotoMain(mThis);
	}
	
	/**
	 * 点击跳转到专家详情
	 * @param v
	 */
	private void click(View v) {
		// The doctor's JSON is passed on with the section, department and district ids under the
		// keys secId, depId and hosDistId.
		JSONObject json = doctorDataNew.toJson();	
		JsonUtils.put(json, "secId", sectId);
		JsonUtils.put(json, "depId", deptId);
		JsonUtils.put(json, "hosDistId", hosDistId);
		openActivity(makeStyle(ExpertDetailActivity.class, mModuleType, doctorDataNew.getName(), "back", "返回", null, null), json.toString());
	}

	/**
	 * SimpleAdapter that keeps its own copies of the rows, tags and column mapping, because
	 * getView is overridden completely and binds each cell itself.
	 */
	class ScrollAdapter extends SimpleAdapter {
		private Context context;
		private List<? extends Map<String, ?>> datas;
		private List<? extends Map<String, ?>> scheduleDatas;
		private int res;
		private String[] from;
		private int[] to;

		/**
		 * Constructor
		 * 
		 * @param context
		 *            The context where the View associated with this
		 *            SimpleAdapter is running
		 * @param data
		 *            A List of Maps. Each entry in the List corresponds to one
		 *            row in the list. The Maps contain the data for each row,
		 *            and should include all the entries specified in "from"
		 * @param scheduleData
		 *            A List of Maps holding the schedule JSON for each cell,
		 *            stored as the tag of the cell's view
		 * @param resource
		 *            Resource identifier of a view layout that defines the
		 *            views for this list item. The layout file should include
		 *            at least those named views defined in "to"
		 * @param from
		 *            A list of column names that will be added to the Map
		 *            associated with each item.
		 * @param to
		 *            The views that should display column in the "from"
		 *            parameter. These should all be TextViews. The first N views
		 *            in this list are given the values of the first N columns
		 *            in the from parameter.
		 */
		public ScrollAdapter(Context context, List<? extends Map<String, ?>> data, List<? extends Map<String, ?>> scheduleData,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.context = context;
			datas = data;
			scheduleDatas = scheduleData;
			res = resource;
			this.from = from;
			this.to = to;
		}
		
		/**
		 * On inflation it builds a View[] holder with one TextView per column, gives every cell
		 * the same click listener and registers the row's scroll view. On every call it rebinds
		 * text, tag and the source cell's background from the maps at this position.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			View[] holder;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(res, null);
				CHScrollExpertSchView hScrollView = (CHScrollExpertSchView) view
						.findViewById(R.id.item_chscroll_scroll);
				addHViews(hScrollView);
				int count = to.length;
				holder = new View[count];

				for (int j = 0; j < count; j++) {
					View textView = view.findViewById(to[j]);
					// The date cell (to[0]) and fee cell (to[3]) of this row are captured so the
					// dialog can show their text. That text is read when the response arrives, so
					// it reflects whatever row the recycled view shows at that moment.
					final View dateView = view.findViewById(to[0]);
					final View costView = view.findViewById(to[3]);
					//点击挂号
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only a bookable source cell has a non-empty tag, so taps on other
							// cells and on full slots do nothing.
							String scheduleStr = (String) v.getTag();
							if(scheduleStr != null && !"".equals(scheduleStr)){
								try {
									JSONObject schJson = new JSONObject(scheduleStr);
									selectedSchedule = new ScheduleDataNew(schJson);
									JSONObject json = new JSONObject();
									// accessSchId is filled from the schedule's own accessSchId.
									JsonUtils.put(json, "accessSchId", selectedSchedule.getAccessSchId()); // 科室排班id
									JsonUtils.put(json, "schId", selectedSchedule.getSchId()); // 专家排班id
									String url = UrlConfig.getRequestUrl(mThis, 793, json);
									CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
										@InjectHttpErr
										private void fail(ResponseEntity entity) {
											MessageUtils.showMessage(mThis,
													getResources().getString(R.string.request_fail));
										}

										@InjectHttpOk
										private void success(ResponseEntity entity){
											if (entity.isSuccessResult()) {
												JSONObject json = entity.getResponse();
												// The detail response is enriched with the doctor
												// JSON and the displayed date and fee before it is
												// handed to the dialog. The activity is the dialog's
												// OK listener.
												JsonUtils.put(json, "doc", doctorDataNew.toJson());
												TextView dateV = (TextView) dateView;
												TextView costV = (TextView)costView;
												JsonUtils.put(json, "date", dateV.getText().toString());
												JsonUtils.put(json, "cost", costV.getText().toString());
												ScheduleDialogNew dialogNew = new ScheduleDialogNew(mThis,json, ExpertScheduleActivity.this);
												dialogNew.show();
											} else {
												MessageUtils.showMessage(mThis, entity.getMessage());
											}
										}
									});
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});

					holder[j] = textView;
				}
				view.setTag(holder);
			}

			holder = (View[]) view.getTag();
			int len = holder.length;
			for (int k = 0; k < len; k++) {
				// The source cell gets the bookable selector background when it reads "预约", and
				// the full-slot image otherwise. Because recycled views are rebound here, each
				// branch must set its background.
				if("号源".equals(from[k])){
					if("预约".equals(datas.get(position).get(from[k]).toString())){
						((TextView)holder[k]).setBackground(getResources().getDrawable(R.drawable.selector_register_no_bg));
					}else{
						((TextView)holder[k]).setBackground(getResources().getDrawable(R.drawable.image_reg_over));
					}
				}
				((TextView) holder[k]).setText(datas.get(position).get(from[k]).toString());
				((TextView) holder[k]).setTag(scheduleDatas.get(position).get(from[k]).toString());
			}
			return view;
		}
	}
	
	/**
	 * 接收选择好的就诊人后，跳转预约确认界面
	 */
	@Override
	public void click(IndexData indexData) {
		// Called by ScheduleDialogNew on confirmation. It merges the returned IndexData with
		// selectedSchedule and flag 1, so a cell must have been tapped first, otherwise
		// selectedSchedule is null.
		JSONObject json = indexData.toJson();
		JsonUtils.put(json, "schedule", selectedSchedule.toJson());
		JsonUtils.put(json, "flag", 1);	
		openActivity(makeStyle(ScheduleDetailActivity.class, mModuleType, "预约挂号", "back", "返回", null, null), json.toString());
	}
	
	/**
	 * View集合
	 */
	class Views {
		// 专家信息
		@InjectBinder(listeners = {
			OnClick.class
		}, method = "click")
		private RelativeLayout expert_schedule_doc_layout;

		private TextView expert_name;
		private TextView expert_title;
		private TextView expert_dept;
		private TextView expert_schedule_goodat;
		private FlagImageView expert_schedule_head_photo;

		/**
		 * Header row. requestSchedule adds it to mHScrollViews before the adapter registers any
		 * row views.
		 */
		private CHScrollExpertSchView item_scroll_title;
		/**
		 * The list whose rows ScrollAdapter builds; addHViews also uses it to post the initial
		 * scroll of each new row.
		 */
		private ListView hlistview_scroll_list;
	}

}
