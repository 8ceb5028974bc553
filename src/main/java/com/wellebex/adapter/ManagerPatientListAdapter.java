/*
 * Shows patients in a list, reading directly from the list passed in, so changes made by the
 * caller or by delItem show up after the next notifyDataSetChanged. getView reuses recycled rows
 * through a ViewHolder kept in the view tag and fills the name, the card name with its number, and
 * a confirmation icon.
 */
package com.wellebex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.util.ViewHolder;
import com.wellebex.zeryy.R;

import java.util.List;

/**
 * 管理端就诊人列表界面的列表适配器
 * 
 * 
 */
public class ManagerPatientListAdapter  extends BaseAdapter {
	
	
	
	
	private List<PatientDataNew> patientList;
	
	public ManagerPatientListAdapter(List<PatientDataNew> patientList) {
		this.patientList = patientList;
	}

	@Override
	public int getCount() {
		return patientList.size();
	}

	@Override
	public PatientDataNew getItem(int position) {
		return patientList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Removes by index through List.remove(int); an out-of-range position throws
	 * IndexOutOfBoundsException, and observers are not notified here.
	 */
	public void delItem(int position) {
		if(patientList != null) {
			patientList.remove(position);
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_manager_patient_list_item, null);
			holder.label1 = (TextView) convertView.findViewById(R.id.manager_patient_name);
			holder.label2 = (TextView) convertView.findViewById(R.id.manager_patient_card);
			holder.label3 = (TextView) convertView.findViewById(R.id.manager_patient_card_text);
			holder.image1 = (ImageView) convertView.findViewById(R.id.manager_patient_confirm_imaage);
			// The holder also keeps the row view itself.
			holder.view = convertView;
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		PatientDataNew patient = getItem(position);
		
		if (patient != null) {
			holder.label1.setText(patient.getPatientName());
			// Example: card name "Card" is shown as "Card：" with a full-width colon; a null card
			// name gives an empty label.
			holder.label2.setText(patient.getCardName()==null?"":(patient.getCardName()+"："));
			holder.label3.setText(patient.getHosPatCardNo());
			// The constant comes first, so a null flag hides the icon instead of throwing.
			if("Y".equals(patient.getPsvFlag())){
				holder.image1.setVisibility(View.VISIBLE);
			}else{
				holder.image1.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}



}
