/*
 * Lists section types by name, one platform text row each, and gives the selected row a different
 * background.
 */
package com.wellebex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.medclientengine.object.SectTypeData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.zeryy.R;

import java.util.List;

/**
 * Section type names, one per row; the selected row is highlighted.
 */
public class SectionTypeAdapter extends CustomListAdapter<SectTypeData> {
	/**
	 * -1 matches no row, so nothing is highlighted until a position is set.
	 */
	private int selectedPosition = -1;

	public SectionTypeAdapter(Context context, List<SectTypeData> list) {
		super(context, list);
	}

	/** The caller notifies the adapter afterwards to redraw the rows. */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		text.setText(getItem(position).getStName());
		// The background is set on every bind because a recycled row may still carry the highlight
		// from another position.
		convertView.setBackgroundResource(position == selectedPosition ? R.color.white_bg : R.color.list_item_bg2);
		return convertView;
	}
}
