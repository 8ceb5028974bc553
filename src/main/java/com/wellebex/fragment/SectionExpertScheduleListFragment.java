/*
 * Shows one doctor's schedule slots for a department as a list and leads from a bookable slot to
 * the schedule detail screen. onCreateView reads the department id and a doctor JSON string from
 * the arguments, then posts a message to mHandler. The handler sends the schedule list request
 * and, on success, fills scheduleList and attaches a new ScheduleAdapter. Tapping a row whose
 * status label reads "预约" stores that slot in selectedSchedule and requests its detail. The
 * response feeds a ScheduleDialogNew, and that dialog's callback click() opens
 * ScheduleDetailActivity with the chosen index data plus the stored slot.
 */
package com.wellebex.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.newregister.v2.ScheduleDetailActivity;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseFragment;
import com.wellebex.dialog.ScheduleDialogNew;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorDataNew;
import com.wellebex.medclientengine.object.IndexData;
import com.wellebex.medclientengine.object.ScheduleDataNew;
import com.wellebex.util.ViewHolder;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

public class SectionExpertScheduleListFragment extends HsBaseFragment implements ScheduleDialogNew.OnOkClickListener{

    private ListView expert_schedule_list;
    private ScheduleAdapter adapter;
    /**
     * Filled only by the list request's success callback; both the adapter and the item click
     * listener read it, so no rows exist until that callback has run.
     */
    private List<ScheduleDataNew> scheduleList;
    private String deptId;
    private String docId;
    /**
     * Parsed from the "doc" argument; its JSON form is added to the data given to the detail
     * dialog.
     */
    private DoctorDataNew doctorData;
    private static final int REQUEST = 1;
    /**
     * Set just before the detail request on a row tap and read later by click(), so the dialog
     * callback refers to the last tapped bookable slot.
     */
    private ScheduleDataNew selectedSchedule;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_section_expert_schedule_list, container,
                false);
        expert_schedule_list=(ListView) view.findViewById(R.id.expert_schedule_list);
        // Argument parsing and the schedule request share one try block: if "doc" is missing or
        // not valid JSON, the exception is printed and no schedule request is sent.
        try {
			Bundle bundle = getArguments();
			deptId = bundle.getString("deptId");
			String docStr = bundle.getString("doc");
			JSONObject docJson = new JSONObject(docStr);
			doctorData = new DoctorDataNew(docJson);
			docId = doctorData.getDocId();
			requestSchedule();
		} catch (Exception e) {
			e.printStackTrace();
		}

        expert_schedule_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 可预约时请求排班详情并弹出确认框
				final ScheduleDataNew scheduleData = scheduleList.get(position);
				try{
					// The tapped row's view is found by offsetting position by the first visible
					// position, because the ListView only holds children for rows on screen; e.g.
					// position 12 with first visible 10 gives child 2.
					LinearLayout linearLayout = (LinearLayout) expert_schedule_list.getChildAt(
							position - expert_schedule_list.getFirstVisiblePosition());
					final TextView dateView = (TextView) linearLayout.findViewById(R.id.schedule_date);
					final TextView costView =  (TextView) linearLayout.findViewById(R.id.schedule_cost);
					TextView noView = (TextView) linearLayout.findViewById(R.id.schedule_no);
					// The status text written by the adapter decides whether the tap proceeds, so
					// only rows rendered as "预约" lead to a request.
					String noState = noView.getText().toString().trim();
					if("预约".equals(noState)){
						// Stored before the request so that click() has the slot once the user
						// confirms in the dialog.
						selectedSchedule=scheduleData;
						JSONObject json = new JSONObject();
		                // The detail request identifies the slot by its accessSchId and schId.
		                JsonUtils.put(json, "accessSchId", scheduleData.getAccessSchId());
		                JsonUtils.put(json, "schId",scheduleData.getSchId() );
		                String url = UrlConfig.getRequestUrl(mParent,
		                        793, json);
		                CloudUtils.sendGetRequest(url, true, mParent, new JsonResultHandler() {
		                    @InjectHttpOk
		                    private void success(ResponseEntity response) {
		                        if (response.isSuccessResult()) {
		                            JSONObject json = response.getResponse();
		                            // The detail response is extended with the doctor and with the
		                            // date and cost text exactly as shown in the row, then passed
		                            // to the dialog together with this fragment as its OK
		                            // listener.
		                            JsonUtils.put(json, "doc",doctorData.toJson());
		                            JsonUtils.put(json, "date",dateView.getText().toString());
		                            JsonUtils.put(json, "cost",costView.getText().toString());
		                            ScheduleDialogNew dialogNew = new ScheduleDialogNew(mParent, json, SectionExpertScheduleListFragment.this);
		                            dialogNew.show();
		                        } else {
		                            MessageUtils.showMessage(mParent, response.getMessage());
		                        }
		                    }
		                    
		                    @InjectHttpErr
		                    private void fail(ResponseEntity response) {
		                        MessageUtils.showMessage(mParent, getResources().getString(R.string.request_fail));
		                    }
		                });
					}
				}catch(Exception exception){
					
				}				
			}
        });
        return view;
    }

    /**
     * 获取排班列表请求
     */
    private void requestSchedule() {
        // Goes through mHandler, so the request is built and sent from the handler's message
        // callback rather than inline.
        mHandler.sendEmptyMessage(REQUEST);
	}
    
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REQUEST:
                try {
                	JSONObject json = new JSONObject();
                    // Empty department or doctor ids are sent as a single space, as are the
                    // district and section ids, so every key is present in the request.
                    JsonUtils.put(json, "hosDistId", " ");
                    JsonUtils.put(json, "sectId", " ");
                    JsonUtils.put(json, "deptId", TextUtils.isEmpty(deptId)?" ":deptId);
                    JsonUtils.put(json, "docId", TextUtils.isEmpty(docId)?" ":docId);
                    JsonUtils.put(json, "schType",0);
                    String url = UrlConfig.getRequestUrl(mParent,
                            790, json);
                    CloudUtils.sendGetRequest(url, false, mParent, new JsonResultHandler() {
                        @InjectHttpErr
                        private void fail(ResponseEntity response) {
                            MessageUtils.showMessage(mParent, mParent.getResources().getString(R.string.request_fail));
                        }

                        @InjectHttpOk
                        private void success(ResponseEntity response) {
                            if (response.isSuccessResult()) {
                                JSONObject jsonObject = response.getResponse();
                                // Each successful response replaces the list and creates a fresh
                                // adapter rather than notifying an existing one.
                                scheduleList = ScheduleDataNew.parseToList(jsonObject);
                                adapter=new ScheduleAdapter();
                                expert_schedule_list.setAdapter(adapter);
                            } else {
                                MessageUtils.showMessage(mParent, response.getMessage());
                            }
                        }
                    });
                } catch (Exception e) {
                    Ioc.getIoc().getLogger().e("获取排班失败");
                    e.printStackTrace();
                }
                break;
            }
        }
    };
	@Override
	public void click(IndexData indexData) {
		// Builds the activity payload from the dialog's index data, the selected slot under
		// "schedule" and a flag of 1, and passes it on as a JSON string.
		JSONObject json = indexData.toJson();
		JsonUtils.put(json, "schedule", selectedSchedule.toJson());
        JsonUtils.put(json, "flag", 1);
        mParent.openActivity(mParent.makeStyle(ScheduleDetailActivity.class, mParent.getModuleType(), "预约挂号", "back",
                "返回", null, null), json.toString());		
	}

    /**
     * Renders scheduleList rows; the status label's text and background it sets are what the item
     * click listener later reads to decide whether a row is bookable.
     */
    private class ScheduleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return scheduleList.size();
		}

		@Override
		public ScheduleDataNew getItem(int position) {
			return scheduleList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New row views get their subviews cached in a ViewHolder tag and recycled views reuse
			// them, so every label below must be set on each call.
			if (convertView == null) {
				holder=new ViewHolder();
				convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_section_expert_schedule_list_item, null);
				holder.liLayout=(LinearLayout) convertView.findViewById(R.id.section_expert_sche_layout);
				holder.label1=(TextView) convertView.findViewById(R.id.schedule_date);
				holder.label2=(TextView) convertView.findViewById(R.id.schedule_distName);
				holder.label3=(TextView) convertView.findViewById(R.id.schedule_type);
				holder.label4=(TextView) convertView.findViewById(R.id.schedule_cost);
				holder.label5=(TextView) convertView.findViewById(R.id.schedule_no);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			ScheduleDataNew schedule=getItem(position);
			if (schedule!=null) {
				//排班信息
	            String week = "";
	            // weekType "1" to "7" maps Monday to Sunday and dayType "1" or "2" maps to morning
	            // or afternoon; any other value leaves that part blank, giving the slot date, a
	            // line break, then weekday and half-day.
	            String weekType = schedule.getWeekType();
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
	            String dayType = "";
	            String dt = schedule.getDayType();
	            if ("1".equals(dt)) {
	                dayType = "上午";
	            } else if ("2".equals(dt)) {
	                dayType = "下午";
	            }
	            String date = schedule.getSchDate() + "\n" + week + " "
	                    + dayType;
	            holder.label1.setText(date);
	            //院区名称
				String hosDistName = schedule.getHosDistName();
				// District names longer than 4 characters are broken after the third character,
				// e.g. a 6-character name becomes 3 characters, a line break and 3 characters;
				// names of up to 4 characters stay on one line.
				if (!TextUtils.isEmpty(hosDistName)&&hosDistName.length() > 4) {
					hosDistName = hosDistName.substring(0,3) + "\n"
							+ hosDistName.substring(3, hosDistName.length());
				}
				holder.label2.setText(hosDistName);
				//号别信息
				String typename;
				// When the name contains a full-width "（", the part before it is set between two
				// "\0" characters and the bracketed part follows on a new line, e.g. "AB（CD）" puts
				// AB on the first line and "（CD）" on the second.
				if (!TextUtils.isEmpty(schedule.getRegTypeName())&&schedule.getRegTypeName().contains("（")) {
					int parenIndex = schedule.getRegTypeName().indexOf("（");
					typename = "\0"
							+ schedule.getRegTypeName().substring(0, parenIndex)
							+ "\0\n"
							+ schedule.getRegTypeName().substring(
									parenIndex, schedule.getRegTypeName().length());
				} else  {
					typename =schedule.getRegTypeName();
					// Without a parenthesis, names longer than 3 characters are split after two
					// characters. Names of 3 or fewer characters are shown unchanged, and a
					// missing name as blank.
					if (!TextUtils.isEmpty(schedule.getRegTypeName())&&typename.length() > 3) {
						typename = typename.substring(0, 2)
								+ "\n"
								+ typename.substring(2, typename.length());
					} else if (typename == null) {
						typename = "";
					}
				}
				holder.label3.setText(typename);
				//收费信息
				DecimalFormat df = new DecimalFormat("0.0");
                String moneyStr;
                // A null cost is shown as zero; the value is formatted with one decimal, so "25"
                // displays as "25.0元" and a null cost as "0.0元".
                if (schedule.getCost() == null) {
                    moneyStr = "0";
                } else {
                    moneyStr = schedule.getCost();
                }
                Double moneyD = Double.valueOf(moneyStr);
                holder.label4.setText(df.format(moneyD)+"元");
				//预约及剩余
                int remain = schedule.getRemainNo();
                int all = schedule.getResNo();
                String state;
                // A slot is bookable only when the remaining count is positive and not above the
                // total, e.g. 3 of 10 gives "预约" while 0 of 10, or 12 of 10, gives "约满"; the
                // background drawable follows the same choice.
                if (remain > 0 && remain <= all) {
                    state = "预约";
                } else {
                    state = "约满";
                }
                if("预约".equals(state)){
                	holder.label5.setBackground(getResources().getDrawable(R.drawable.selector_register_no_bg));
                }else{
                	holder.label5.setBackground(getResources().getDrawable(R.drawable.image_reg_over));
                }
                holder.label5.setText(state);
			} 
			return convertView;
		}
		
	}

}
