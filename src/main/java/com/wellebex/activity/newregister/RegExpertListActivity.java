/*
 * Lists the doctors of one department. renderContentView reads the district, section and
 * department ids and the department name from the launch data, then requests the doctor list. On
 * success, ExpertAdapter shows each doctor's name, title, skills and photo. Tapping a row opens
 * RegExpertScheduleActivity with that doctor's JSON plus the three ids. The right-side "门诊介绍" text
 * fetches the department's description by deptId and opens SectionDescriptionActivity with it.
 */
package com.wellebex.activity.newregister;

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
import com.wellebex.fragment.FlagImageView;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorDataNew;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.util.ViewHolder;
import com.wellebex.zeryy.R;
import com.medutilities.ImageUtils;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_expert_list)
public class RegExpertListActivity extends HsBaseActivity{
	private static final String TAG = RegExpertListActivity.class.getName();
	
	@InjectAll
	Views vs;

	class Views{
		private ListView mLeft;
		private ImageView doc_img_no_data;
	}
	
	private ExpertAdapter adapter;
	
	private String hosDistId;
	private String sectId;
	private String deptId;
	private String deptName;
	
	/**
	 * Filled by the success handler; the adapter is built on this list.
	 */
	private List<DoctorDataNew> listData;
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		data = CommonManager.parseToData(data);
		setRightText("门诊介绍");
		hosDistId = JsonUtils.getStr(data, "hosDistId");
		sectId = JsonUtils.getStr(data, "sectId");
		deptId = JsonUtils.getStr(data, "deptId");
		deptName = JsonUtils.getStr(data, "deptName");
		requestExpertList();
	}
	
	/**
	 * The query holds the district, section and department ids, and UrlConfig turns it into the
	 * URL; the reply is handled in the callbacks below.
	 */
	private void requestExpertList(){
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "hosDistId", hosDistId);
		JsonUtils.put(json, "sectId", sectId);
		JsonUtils.put(json, "deptId", deptId);
		String url = UrlConfig.getRequestUrl(mThis, 789, json);
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler(){
			@InjectHttpErr
			private void fail(ResponseEntity e) {
				MessageUtils.showMessage(mThis,getResources().getString(R.string.request_fail));
			}
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				if(entity.isSuccessResult()){
					JSONObject json = entity.getResponse();
					listData = DoctorDataNew.parseToList(json);
					// A null or empty list shows a "no doctor data" message and sets neither the
					// adapter nor the click listener.
					if(listData == null || listData.size() ==0){
						MessageUtils.showMessage(mThis, "该科室没有医生数据！");
					}else{
						adapter = new ExpertAdapter(mThis, listData);
						vs.mLeft.setAdapter(adapter);
						// The listener is set only after the adapter exists, because it reads rows
						// through adapter.getItem.
						vs.mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					        @Override  
					        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					        	DoctorDataNew doctorDataNew = adapter.getItem(position);
					        	// The three ids are added to the doctor's JSON, so the next screen
					        	// gets them all in one payload.
					        	JSONObject json = doctorDataNew.toJson();
					        	JsonUtils.put(json, "hosDistId", hosDistId);
								JsonUtils.put(json, "sectId", sectId);
								JsonUtils.put(json, "deptId", deptId);
					        	openActivity(makeStyle(RegExpertScheduleActivity.class, mModuleType, doctorDataNew.getName(), "back", "返回", null, null), json.toString());
					        }
					    });
					}
				}else{
					MessageUtils.showMessage(mThis,entity.getMessage());
				}
			}
		});
	}
	
	/**
	 * A deptName longer than 10 characters is cut to its first 10 plus "..."; a 12-character name
	 * becomes 13 characters. title2 is final so the callback can use it as the screen title.
	 */
	@Override
	protected void clickRightText(View v) {
		String title = deptName;
		if(title.length()>10){
			title = title.substring(0, 10) + "...";
		}
		final String title2 = title;
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "deptId", deptId);
		String url = UrlConfig.getRequestUrl(mThis, 800, json);
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler(){
			@InjectHttpErr
			private void fail(ResponseEntity e) {
				MessageUtils.showMessage(mThis,getResources().getString(R.string.request_fail));
			}
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				if(entity.isSuccessResult()){
					JSONObject jsonObject = entity.getResponse();
					// flag 1 is added to the reply before it is passed on as the description
					// screen's data.
					JsonUtils.put(jsonObject, "flag", 1);
					openActivity(makeStyle(SectionDescriptionActivity.class, mModuleType, title2, "back", "返回", null, null), jsonObject.toString());
				}else{
					MessageUtils.showMessage(mThis,entity.getMessage());
				}
			}
		});
	}
	
	/**
	 * Binds each DoctorDataNew to a row through the shared ViewHolder; its label and image fields
	 * are reused for these views.
	 */
	public class ExpertAdapter extends CustomListAdapter<DoctorDataNew> {
		public ExpertAdapter(Context context, List<DoctorDataNew> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row gets the default avatar background once, when it is inflated; recycled
			// rows take their holder from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.activity_expert_list_item, null);

				holder.label1 = (TextView) convertView.findViewById(R.id.expert_name);
				holder.label2 = (TextView) convertView.findViewById(R.id.expert_title);
				holder.label3 = (TextView) convertView.findViewById(R.id.cate_doc_skill_text);
				holder.image1 = (ImageView) convertView.findViewById(R.id.expert_image);
				holder.image1.setBackgroundResource(R.drawable.ic_avatar_default);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DoctorDataNew doctorDataNew = getItem(position);
			// A null item leaves the recycled row's previous content in place.
			if (doctorDataNew != null) {
				holder.label1.setText(doctorDataNew.getName());
				holder.label2.setText(doctorDataNew.getMediLevel());
				holder.label3.setText(doctorDataNew.getGoodAt());
				
				// expert_image is cast to FlagImageView, its flag is set to false, and the photo
				// is then loaded through ImageUtils.
				FlagImageView img = (FlagImageView) holder.image1;
				img.setFlag(false);
				ImageUtils.loadDocImage(parent.getContext(), doctorDataNew.getHeadPhoto(), 5, img);
				
			}
			return convertView;
		}
	}
}
