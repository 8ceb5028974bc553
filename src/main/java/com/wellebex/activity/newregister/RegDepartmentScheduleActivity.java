/*
 * Shows one department's schedule as a table whose rows scroll sideways together.
 * renderContentView reads the district, section and department JSON from the launch data, fills in
 * the department's address and resume, and then calls requestDepSchedule. The success handler
 * turns each ScheduleDataNew into two maps that share the cols keys: one holds the text shown, and
 * the other holds a hidden payload that carries the schedule JSON only in the status column of
 * rows with slots left. ScrollAdapter shows the text and stores the payload as each cell's tag, so
 * a tap on a cell with a payload opens RegExpertScheduleDetailActivity. The header and each newly
 * inflated row register their scrollers in mHScrollViews, which onScrollChanged and addHViews keep
 * at the same offset.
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
import android.widget.ImageView;
import android.widget.ListView;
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
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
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

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_department_schedule)
public class RegDepartmentScheduleActivity extends HsBaseActivity{

	private static final String TAG = RegDepartmentScheduleActivity.class.getName();
	
	/**
	 * These are read from the launch data; department is JSON text that renderContentView parses
	 * into departmentData.
	 */
	private String hosDistId;
	private String sectId;
	private String department;
	
	private DepartmentData departmentData;
	
	/**
	 * Filled by the schedule request's success handler; each non-null entry becomes one table row.
	 */
	private List<ScheduleDataNew> listData;
	
	@InjectAll
	Views vs;
	
	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		private ImageView dep_schedule_goto_map;
		private TextView dep_schedule_location_text;
		private TextView dep_schedule_desc_text;
		private ListView dep_schedule_scroll_list;
		/**
		 * The header row's scroller; it is put into mHScrollViews before any row, so the first row
		 * lines up with it.
		 */
		private CHScrollDepSchView item_scroll_title;
	}
	
	/**
	 * Holds the header and each inflated row's scroller; onScrollChanged moves all of them. A row
	 * is added only when getView inflates a new view, so recycled rows are not added again.
	 */
	protected List<CHScrollDepSchView> mHScrollViews = new ArrayList<CHScrollDepSchView>();
	private ScrollAdapter adapter;
	// 当前正在触摸滑动的View
	public HorizontalScrollView mTouchView;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		data = CommonManager.parseToData(data);
		setRightText("首页");
		hosDistId = JsonUtils.getStr(data, "hosDistId");
		sectId = JsonUtils.getStr(data, "sectId");
		department = JsonUtils.getStr(data, "department");
		// departmentData supplies the address, the resume, the deptId for the request and the map
		// coordinates used by click.
		try {
			JSONObject depJson = new JSONObject(department);
			departmentData = new DepartmentData(depJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		vs.dep_schedule_location_text.setText(departmentData.getAddr());
		vs.dep_schedule_desc_text.setText(departmentData.getResume());
		// This must come after departmentData is set, because the request reads its deptId.
		requestDepSchedule();
	}

	/**
	 * Builds the query from the district, section and department ids, a single-space docId and
	 * schType 1, turns it into a URL through UrlConfig, and handles the reply in the callbacks
	 * below.
	 */
	private void requestDepSchedule(){
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "hosDistId", hosDistId);
		JsonUtils.put(json, "sectId", sectId);
		JsonUtils.put(json, "deptId", departmentData.getDeptId());
		JsonUtils.put(json, "docId", " ");
		JsonUtils.put(json, "schType", 1);
		String url = UrlConfig.getRequestUrl(mThis, 790, json);
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler(){
			@InjectHttpErr
			private void fail(ResponseEntity e) {
				MessageUtils.showMessage(mThis,getResources().getString(R.string.request_fail));
			}
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				// A reply that is not a success result shows the server's message instead.
				if(entity.isSuccessResult()){
					JSONObject jsonObject = entity.getResponse();
					listData = ScheduleDataNew.parseToList(jsonObject);
					// An empty list shows a "no schedule" message and sets no adapter.
					if(listData.size()==0){
						MessageUtils.showMessage(mThis, "没有排班");
					}else{
						// The two lists run in parallel: row i of datas holds the shown text and
						// row i of scheduleDatas holds the tags, under the same keys.
						List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
						List<Map<String, String>> scheduleDatas = new ArrayList<Map<String, String>>();
			        	mHScrollViews.add(vs.item_scroll_title);
			        	for (int i = 0; i < listData.size(); i++) {
			        		Map<String, String> data = new HashMap<String, String>();
			        		Map<String, String> scheduleData = new HashMap<String, String>();
			        		// Null entries are skipped, so the table can have fewer rows than
			        		// listData.
			        		if(listData.get(i)!=null){
			        			data.put(cols[0], listData.get(i).getHosDistName()==null ? "" : listData.get(i).getHosDistName());
			        			scheduleData.put(cols[0], "");
								ScheduleDataNew schedulingData = listData.get(i);
			        			if (schedulingData != null) {
					                // Column 0 (the district) is filled above, so this loop fills
					                // columns 1 to 4, one per pass.
					                for(int j=1;j<cols.length;j++){
					            		String key = cols[j];
					            		if(j==1){
					            			String week= "";
					            			// weekType "1" to "7" maps to Monday to Sunday; any
					            			// other value leaves the weekday empty.
					            			String weekType = schedulingData.getWeekType();
					                		if("1".equals(weekType)){
					                			week= "星期一";
					                		}else if("2".equals(weekType)){
					                			week= "星期二";
					                		}else if("3".equals(weekType)){
					                			week= "星期三";
					                		}else if("4".equals(weekType)){
					                			week= "星期四";
					                		}else if("5".equals(weekType)){
					                			week= "星期五";
					                		}else if("6".equals(weekType)){
					                			week= "星期六";
					                		}else if("7".equals(weekType)){
					                			week= "星期日";
					                		}
					                		
					                		String shift= "";
					                		// dayType "1" is morning and "2" is afternoon; any
					                		// other value leaves the shift empty.
					                		String dayType = schedulingData.getDayType();
					                		if("1".equals(dayType)){
					                			shift= "上午";
					                		}else if("2".equals(dayType)){
					                			shift= "下午";
					                		}
					                		// For example, weekType "3" and dayType "2" give the
					                		// schDate, a space, "星期三", a line break and then "下午".
					                		String date = schedulingData.getSchDate()+" "+week+"\n"+shift;
						            		data.put(key, date);
						            		scheduleData.put(key, "");
					            		}else if(j==2){
					            			String typename = "";
					            			// The break falls before the full-width "（".
					            			if(!TextUtils.isEmpty(schedulingData.getRegTypeName()) && schedulingData.getRegTypeName().contains("（")){
					            				// For example, "专家号（主任）" becomes "专家号", a line break
					            				// and then "（主任）".
					            				int loca = schedulingData.getRegTypeName().indexOf("（");
					            				typename = schedulingData.getRegTypeName().substring(0, loca)+"\n"+schedulingData.getRegTypeName().substring(loca, schedulingData.getRegTypeName().length());
					            			}else{
					            				// A null type name is shown as an empty cell.
					            				typename = schedulingData.getRegTypeName()==null ? "" : schedulingData.getRegTypeName();
					            				// Names longer than 3 characters are split after 2
					            				// characters. For example, "普通门诊号" becomes "普通"
					            				// and "门诊号".
					            				if(typename.length()>3){
					            					typename = typename.substring(0, 2)+"\n"+typename.substring(2, typename.length());
					            				}
					            			}
						            		data.put(key, typename);
						            		scheduleData.put(key, "");
					            		}else if(j==3){
					            			// The cost string is parsed as a double and shown with
					            			// two decimals; for example, "5" becomes "5.00".
					            			DecimalFormat df=new DecimalFormat("0.00");
					            			Double moneyD = Double.valueOf(schedulingData.getCost());
						            		data.put(key, df.format(moneyD));
						            		scheduleData.put(key, "");
					            		}else if(j==4){
					            			int remain = schedulingData.getRemainNo();
					            			int all = schedulingData.getResNo();
					            			// A slot counts as open only if remain is above 0 and
					            			// not above resNo. For example, 3 of 10 shows "有号" and
					            			// stores the schedule JSON. 0 of 10, or 12 of 10,
					            			// shows "已满" with an empty tag, so that cell does
					            			// nothing when tapped.
					            			if(remain >0 && remain<=all){
					            				data.put(key, "有号");
						            			scheduleData.put(key, schedulingData.toJson().toString());
					            			}else{
					            				data.put(key, "已满");
						            			scheduleData.put(key, "");
					            			}
					            		}
					            	}
								}
			        			datas.add(data);
			        			scheduleDatas.add(scheduleData);
			        		}
						}
			        	// The view ids follow the order of cols, so each key lands in its matching
			        	// cell.
			        	adapter = new ScrollAdapter(RegDepartmentScheduleActivity.this, datas ,scheduleDatas,R.layout.activity_dep_schedule_item_hlistview, cols,
			        	  	  new int[] { R.id.item_titlev, R.id.item_dep_sche_one, R.id.item_dep_sche_two, R.id.item_dep_sche_three ,R.id.item_dep_sche_four});
			        	vs.dep_schedule_scroll_list.setAdapter(adapter);
					}
				}else{
					MessageUtils.showMessage(mThis,entity.getMessage());
				}
			}
		});
	}

	/**
	 * These are the keys for both maps and the adapter's from array; their order sets the columns:
	 * district, time, type, fee, status.
	 */
	private String[] cols = { "院区", "时间", "类型", "挂号费","状态"  };
	
	/**
	 * Keeps its own references to the text list and the parallel tag list and does all binding in
	 * getView instead of using SimpleAdapter's.
	 */
	class ScrollAdapter extends SimpleAdapter {
	    
	    private List<? extends Map<String, ?>> datas;
	    private List<? extends Map<String, ?>> scheduleDatas;
	    private int res;
	    private String[] from;
	    private int[] to;
	    private Context context;
	    
		public ScrollAdapter(Context context, List<? extends Map<String, ?>> data,List<? extends Map<String, ?>> scheduleData,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.context = context;
			this.datas = data;
			this.scheduleDatas = scheduleData;
			this.res = resource;
			this.from = from;
			this.to = to;
		}

		/**
		 * A newly inflated row registers its scroller, gives each cell a click listener and caches
		 * the cells as a View[] tag. Recycled rows reuse that array.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
		    View v = convertView;
		    if(v==null) {
		      v = LayoutInflater.from(context).inflate(res, null);
		      addHViews((CHScrollDepSchView) v.findViewById(R.id.item_chscroll_scroll));
		      View[] holders = new View[to.length];
		       for(int i=0;i<to.length;i++) {
		    	 View tv = v.findViewById(to[i]);
		    	 tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						// The tag is read at click time, so after recycling it matches the row
						// last bound to the cell.
						String scheduleStr = (String) paramView.getTag();
						// Cells with an empty tag, which is every cell except an open status cell,
						// do nothing.
						if(scheduleStr ==null || "".equals(scheduleStr)){
							return;
						}
						try {
							JSONObject schJson = new JSONObject(scheduleStr);
							JSONObject json = new JSONObject();
							JsonUtils.put(json, "scheduleData", schJson);
							// The detail screen receives the tapped schedule together with a fixed
							// regType "普通".
							JsonUtils.put(json, "regType", "普通");
							openActivity(makeStyle(RegExpertScheduleDetailActivity.class, mModuleType, "预约挂号", "back", "返回", null, null), json.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		         holders[i] = tv;
		       }
		       v.setTag(holders);
		    }
		    View[] holders = (View[])v.getTag();
		    int len = holders.length;
		    for(int i=0;i<len;i++) {
		    	// The fee is shown in red, and the status is blue when open and black otherwise.
		    	// Colors are set on each bind so a recycled cell doesn't keep an old color.
		    	if("挂号费".equals(from[i])){
		    		 ((TextView)holders[i]).setTextColor( getResources().getColor(R.color.red));
		    	}else if("状态".equals(from[i])){
		    		String status = datas.get(position).get(from[i]).toString();
		    		if("有号".equals(status)){
		    			((TextView)holders[i]).setTextColor(Color.BLUE );
		    		}else{
		    			((TextView)holders[i]).setTextColor(Color.BLACK);
		    		}
		    	}
		    	((TextView)holders[i]).setText(datas.get(position).get(from[i]).toString());
		    	((TextView)holders[i]).setTag(scheduleDatas.get(position).get(from[i]).toString());
		    }
		    return v;
		  }
	}
	
	// 新加入的行滚动到当前的横向位置，并加入同步列表
	public void addHViews(final CHScrollDepSchView hScrollView) {
		// The offset is taken from the last registered scroller (the header or the newest row).
		// The scrollTo is posted so it runs after the new row is laid out. At offset 0 nothing is
		// posted.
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
    
	@Override
	protected void clickRightText(View v) {
		CommonManager.gotoMain(mThis);
	}
	
	/**
	 * Sends the new offset to each registered scroller except mTouchView. For example, dragging
	 * one row to x=120 smoothly scrolls the header and the other rows to 120.
	 */
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (CHScrollDepSchView scrollView : mHScrollViews) {
			// 防止重复滑动
			if (mTouchView != scrollView)
				scrollView.smoothScrollTo(l, t);
		}
	}

	@SuppressWarnings("unused")
	private void click(View v){
		if(v==vs.dep_schedule_goto_map){
			JSONObject json = new JSONObject();
	    	JsonUtils.put(json, "pointX", departmentData.getPointX());
	    	JsonUtils.put(json, "pointY", departmentData.getPointY());
	    	JsonUtils.put(json, "hosDistId", departmentData.getHosDistId());
	    	JsonUtils.put(json, "distName", departmentData.getHosDistName());
	    	openActivity(makeStyle(FloorMainActivity.class, mModuleType, departmentData.getHosDistName(), "back", "返回", null, null), json.toString());
		}
	}
	
}
