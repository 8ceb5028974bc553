/*
 * Loads the user's patients (endpoint 536) into a list and keeps it in step with the add and
 * detail screens. operateSuccess binds datas to a PatientListAdapter, sends a tap to the
 * subclass's toTargetActivity, and turns a long press into a confirm-and-delete request (1030).
 * The subclass then decides through setListViewLongClick whether long press stays enabled. The
 * "新增" text opens AddPatientActivity with request 1. onActivityResult appends the returned patient
 * for request 1; for request 2 it either removes the row at the returned position or copies phone
 * and card into the entry with the same patId.
 */
package com.wellebex.activity.patient;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 就诊人列表管理
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_patientl_list) 
public abstract class PatientListActivity extends HsBaseActivity {
	
	@InjectAll
	Views vs;
	
	class Views{
		private ImageView patient_img_no_data;
		public ListView patient_name_list; 
	}
	
	/**
	 * Null until the first successful load. Then it holds whatever parseToList returned, which may
	 * be null or empty.
	 */
	List<PatientDataNew> datas = null;
	/**
	 * Kept so onActivityResult can change and refresh rows without going through the ListView.
	 */
	private PatientListAdapter patientAdapter;
	
	@Override
	public void renderContentView(Bundle instanceState, JSONObject data) {
		setRightText("新增");
		try {
            // Endpoint 536 gets no query parameters.
            String url = UrlConfig.getRequestUrl(mThis, 536, new JSONObject());
			CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler(){
				@InjectHttpOk
				private void success(ResponseEntity entity) {
					if (entity.isSuccessResult())
						operateSuccess(entity.getResponse());
					else
						MessageUtils.showMessage(mThis, entity.getMessage());
				}
				@InjectHttpErr
				private void fail(ResponseEntity entity) {
					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void operateSuccess(JSONObject data) {
		datas = PatientDataNew.parseToList(data);
		// An empty result shows the placeholder image and hides the list, but the adapter is still
		// attached below.
		if(datas == null || datas.size() == 0){
			vs.patient_img_no_data.setVisibility(View.VISIBLE);
			vs.patient_name_list.setVisibility(View.GONE);
		}
		vs.patient_name_list.setAdapter(patientAdapter = new PatientListAdapter(this, datas));
		vs.patient_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the item through the view's current adapter, so it reflects rows added or
				// removed since binding.
				PatientListAdapter adapter = (PatientListAdapter) parent.getAdapter();
				PatientDataNew data = adapter.getItem(position);
				toTargetActivity(data, position);
			}
		});
		// Long press is enabled here; setListViewLongClick, called last, lets a subclass turn it
		// off.
		vs.patient_name_list.setLongClickable(true);
		vs.patient_name_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final PatientListAdapter adapter = (PatientListAdapter) parent.getAdapter();
				final PatientDataNew data = adapter.getItem(position);
				AlertDialog.Builder builder =new AlertDialog.Builder(PatientListActivity.this);
                builder.setMessage("是否要删除就诊人:"+data.getPatientName()+"信息？");
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
        				try {
        					JSONObject json = new JSONObject();
        					JsonUtils.put(json, "id", data.getPatId());
                            String url = UrlConfig.getRequestUrl(mThis, 1030, json);
                            CloudUtils.sendDeleteRequest(url, true, mThis, new JsonResultHandler(){
    							@InjectHttpOk
    							private void success(ResponseEntity entity) {
    								if (entity.isSuccessResult()){
    									// Removes the row at the position captured when the long
    									// press happened, and only after the server confirms.
    									adapter.delItem(position);
    									adapter.notifyDataSetChanged();
    								}else {
    									MessageUtils.showMessage(mThis, entity.getMessage());
    								}
    							}
    							@InjectHttpErr
    							private void fail(ResponseEntity entity) {
    								MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
    							}
    						});
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
				// Returning true consumes the long press.
				return true;
			}
		});
		setListViewLongClick();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		PatientDataNew p = null;
		// Request 1 is the add screen, and the new patient arrives as a Serializable under "data".
		if(requestCode == 1 && resultCode == RESULT_OK && data != null){
			p = (PatientDataNew) data.getSerializableExtra("data");
			// When there were no rows, the adapter and tap listener are built fresh and the
			// placeholder is swapped for the list.
			if(datas==null || datas.size() == 0){
				datas = new ArrayList<PatientDataNew>();
				datas.add(p);
				vs.patient_img_no_data.setVisibility(View.GONE);
				vs.patient_name_list.setVisibility(View.VISIBLE);
				vs.patient_name_list.setAdapter(patientAdapter = new PatientListAdapter(this, datas));
				vs.patient_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						PatientListAdapter adapter = (PatientListAdapter) parent.getAdapter();
						PatientDataNew data = adapter.getItem(position);
						toTargetActivity(data, position);
					}
				});
			}else{
				datas.add(p);
			}
			patientAdapter.notifyDataSetChanged();
		}
		// Request 2 is the detail screen. Type "delete" carries the row position; any other result
		// is an edit.
		if(requestCode == 2 && resultCode == RESULT_OK && data != null){
			p = (PatientDataNew) data.getSerializableExtra("data");
			String type = (String) data.getSerializableExtra("type");
			if(type != null && type.equals("delete")){
				Integer position = (Integer) data.getSerializableExtra("position");
				if(position != null){
					patientAdapter.delItem(position);
				}
			}else{
				// Matches entries by patId and copies only the card and phone. The row's other
				// fields stay as first loaded.
				for(PatientDataNew listed : datas){
					if(listed.getPatId().equals(p.getPatId())){
						listed.setHosMedCard(p.getHosMedCard());
						listed.setPhoneNo(p.getPhoneNo());
					}
				}
			}
			patientAdapter.notifyDataSetChanged();
		}
		
	}
	
	@Override
	public void clickRightText(View v) {
		// Request code 1 sends the add screen's result to the first branch of onActivityResult.
		openActivityForResult(1, makeStyle(AddPatientActivity.class, 0,
				"添加就诊人", "back", "返回", null, null), null);
	}
	
	public class PatientListAdapter extends CustomListAdapter<PatientDataNew> {
		private ImageView patientImage;
		private TextView patientTextView;
		
		public PatientListAdapter(Context context, List<PatientDataNew> data) {
			super(context, data);
        }

		/**
		 * Does nothing when the adapter has no list. The caller must call notifyDataSetChanged
		 * afterwards.
		 */
		public void delItem(int position) {
			if(mData != null){
				mData.remove(position);
			}
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view when one is passed in and inflates a new one only when
			// there is none.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_patient_list, null);
			}
			
			// Both views are looked up again on every call and stored in fields, so they refer to
			// the row bound last.
			patientTextView = (TextView) convertView.findViewById(R.id.patient_name);
			patientImage = (ImageView) convertView.findViewById(R.id.patient_confirm_imaage);
			PatientDataNew patient = getItem(position);
			patientTextView.setText(patient.getPatientName());
			// Only an isVerify of "1" shows the badge; any other value or none hides it.
			if(!"1".equals(patient.getIsVerify())){
				patientImage.setVisibility(View.INVISIBLE);
			}else{
				patientImage.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
	
	/**
	 * Called on a tap with the tapped patient and its row index.
	 */
	public abstract void toTargetActivity(PatientDataNew data, int position);
	
	/**
	 * Called at the end of operateSuccess to decide whether long-press delete stays on.
	 */
	public abstract void setListViewLongClick();
	
}
