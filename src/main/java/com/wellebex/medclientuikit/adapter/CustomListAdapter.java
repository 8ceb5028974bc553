package com.wellebex.medclientuikit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list of items; subclasses write getView and inflate their rows with mInflater.
 * The list is kept by reference, so callers may change it and then notify the adapter.
 */
public abstract class CustomListAdapter<T> extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected List<T> mData;

	public CustomListAdapter(Context context, List<T> data) {
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		// There is no null or range check here. Positions must stay below getCount.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when items are inserted or removed.
		return position;
	}
}
