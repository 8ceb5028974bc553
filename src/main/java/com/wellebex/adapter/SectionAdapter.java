/*
 * Lists section names with one extra blank row at the end. getCount adds that row, getItem returns
 * null for it, and getView gives it empty text. Rows are reused through a ViewHolder stored as the
 * view tag.
 */
package com.wellebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.medclientengine.object.SectionData;
import com.wellebex.zeryy.R;

import java.util.List;

public class SectionAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Position of the chosen section type, given at construction; nothing in this class reads it.
	 */
	public int typePosition;

	private LayoutInflater layoutInflater;

	private List<SectionData> rightlist;

	public SectionAdapter(Context context, List<SectionData> sectionDatas,
			int typePosition) {
		super();
		this.context = context;
		this.rightlist = sectionDatas;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.typePosition = typePosition;
	}

	@Override
	public int getCount() {
		// Example: 4 sections give 5 rows, and position 4 is the blank one; an empty list still
		// shows one blank row.
		return rightlist.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// 最后一项为空白占位
		return position < rightlist.size() ? rightlist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.activity_dept_list_item, null);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.textview1);
			viewHolder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.item_linear);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The blank row must clear the text, because a reused view may still hold a section name.
		if (position < rightlist.size()) {
			String deptname = rightlist.get(position).getSectName();
			viewHolder.textView.setText(deptname);
		} else {
			viewHolder.textView.setText("");
		}

		return convertView;
	}

	public static class ViewHolder {
		public TextView textView;
		public LinearLayout linearLayout;
	}
}
