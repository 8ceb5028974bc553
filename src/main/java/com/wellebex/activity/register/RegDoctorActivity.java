/*
 * Shows one doctor's details for booking and can build the schedule table adapter.
 * renderContentView builds a DoctorData from the passed data, then fills the name, title,
 * department and skill fields and loads the avatar. It then calls requestSchedule, which asks for
 * request code 776 with the doctor's department id and id. getTableAdapter lays a flat
 * ScheduleData list out as a three-column table of date, morning and afternoon, with two list
 * entries per row. The request's success handler prints the response.
 */
package com.wellebex.activity.register;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.adapter.TableAdapter;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.fragment.FlagImageView;
import com.wellebex.fragment.TableFragment;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.constants.ScheduleConstants;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medclientengine.object.ScheduleData;
import com.wellebex.zeryy.R;
import com.medutilities.ImageUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约挂号 医生页面
 * 
 */
@InjectLayer(R.layout.reg_doctor_activity)
public class RegDoctorActivity extends HsBaseActivity {

	@InjectAll
	Views vs;
	DoctorData docData;
	protected TableFragment mTable;

	class Views {
		TextView cate_name;
		TextView cate_doc_name;
		TextView hos_name;
		TextView cate_doc_skill;
		FlagImageView avatar;
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject entityData) {

		JSONObject data = CommonManager.parseToData(entityData);
		  docData = new DoctorData(data);
		
		String docName = docData.getName();
		// Each text is set only when its value is non-null, so a missing value leaves the layout's
		// default text in place.
		if(docName != null){
			vs.cate_name.setText(docName);
		}
		
		String docTitle = docData.getTitle();
		if(docTitle != null){
			vs.cate_doc_name.setText(docTitle);
		}
		
		String docDepName = docData.getDepName();
		if(docDepName != null){
			vs.hos_name.setText(docDepName);
		}
		
		String goodAt = docData.getGoogAt();
		if(goodAt != null){
			vs.cate_doc_skill.setText("擅长:"+goodAt);    
		}
		
		// The avatar is used only if the layout contains it. Image loading gets the argument 5,
		// the same value the doctor list uses.
		if (vs.avatar != null) {
			vs.avatar.setFlag(false);
			ImageUtils.loadImage(mThis, docData.getImage(), 5, vs.avatar); 
		}
		
		requestSchedule();
	}
	
	/**
	 * Expects entries in pairs, index row*2 for the morning and row*2+1 for the afternoon. getRows
	 * uses integer division, so 7 entries give 3 rows and the seventh entry is never shown.
	 */
	TableAdapter getTableAdapter(final List<ScheduleData> data) {
		return new TableAdapter() {
			String[] title = { "放号日", "上午", "下午" }; 

			@Override
			public int getColumns() {
				return title.length;
			}

			@Override
			public int getRows() {
				return data.size() / 2;
			}

			@Override
			public CharSequence getTitle(int column) {
				return (column >= 0 && column < getColumns()) ? title[column]
						: null;
			}

			@Override
			public CharSequence getValue(int row, int column) { 
				CharSequence ret = null;
				// Column 0 or 1 maps to row*2 and column 2 maps to row*2+1. For example, row 1,
				// column 2 reads entry 3.
				int location = row * 2 + column / 2;
				ScheduleData d = data.get(location);
				// A null entry gives an empty cell, except in the date column, which takes its
				// date from the following entry instead.
				if (d != null || column == 0) {
					switch (column) {
					case 0:// 日期列，空时取下一条的日期
						if (d == null) {
							d = data.get(location + 1);
						}
						// substring(5) drops the first five characters of the date, then a space
						// and the day follow. Bold covers the text up to the first space.
						ret = d.getDate().substring(5) + ' ' + d.getDay();
						SpannableString s = new SpannableString(ret);
						s.setSpan(new StyleSpan(Typeface.BOLD), 0,
								ret.toString().indexOf(' '),
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						ret = s;
						break;
					case 1:
						// A cell shows text only when the entry's shift matches the column (1 for
						// morning, 2 for afternoon). The entry's description comes first, and the
						// state description is used only when it is empty.
						if (d.getShift() == 1) {
							ret = d.getDesc();
							if (TextUtils.isEmpty(ret)) {
								ret = ScheduleConstants.getStateDesc(d
										.getState());
							}
						}
						break;
					case 2:
						if (d.getShift() == 2) {
							ret = d.getDesc();
							if (TextUtils.isEmpty(ret)) {
								ret = ScheduleConstants.getStateDesc(d
										.getState());
							}
						}
						break;

					default:
						break;
					}
					// Any non-empty cell, including the bold date, is scaled to 0.8 of the normal
					// text size.
					if (!TextUtils.isEmpty(ret)) {
						SpannableString s = new SpannableString(ret);
						s.setSpan(new RelativeSizeSpan(0.8f), 0, ret.length(),
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						ret = s;
					}
				}
				return ret;
			}

			@Override
			public boolean isCellEnable(int row, int column) {
				// A cell can be tapped only outside the date column, and only if its entry exists
				// and has state 1.
				ScheduleData sd = data.get(row * 2 + column / 2);
				return column > 0 && sd != null
						&& sd.getState() == 1;
			}

			@Override
			public int getRowHighlight(int row) {
				// Only INVALID_POSITION gets the white_bg colour; every real row returns 0.
				return row == AdapterView.INVALID_POSITION ? getResources()
						.getColor(R.color.white_bg) : 0;
			}

			@Override
			public int getColumnHighlight(int column) {
				// Only the date column gets the white_bg colour.
				return column == 0 ? getResources().getColor(
						R.color.white_bg) : 0;
			}
		};
	}
	
	//医生排班接口
	private void requestSchedule(){ 
		String depId = docData.getDepId();  
		String docId = docData.getID();
		
		// A JSONException while adding the parameters is only printed, and the request is still
		// sent.
		JSONObject urlParam = new JSONObject();
		try {
			urlParam.put("depId", depId);
			urlParam.put("id", docId); 
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String reqUrl = UrlConfig.getRequestUrl(mThis, 776, urlParam);
		CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {

			// A failed request shows a long toast and leaves the screen as it is.
			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				//加载失败
				Toast.makeText(RegDoctorActivity.this, "网络请求失败", Toast.LENGTH_LONG).show();
			}

			@InjectHttpOk
			private void success(ResponseEntity entity) {
				
				System.out.println(entity);
				
				entity.isSuccessResult();
			}
		});
	}

}
