/*
 * Shows each UserMode in the list as one platform text row with its patient name.
 */
package com.wellebex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.activity.healthdoctor.UserMode;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;

import java.util.List;

/**
 * The patients of the often-user list, one row each showing the patient's name.
 */
public class UserListAdapter extends CustomListAdapter<UserMode> {

	public UserListAdapter(Context context, List<UserMode> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row view passed back by the list is reused, and a new one is inflated only when
		// convertView is null.
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getPatientName());
		return convertView;
	}
}
