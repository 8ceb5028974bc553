/*
 * Base list adapter over its own ArrayList of items, with row views chosen by a subclass-defined
 * type. Every mutator calls notifyDataSetChanged unless notifications are blocked through
 * setBlockNotify; unblocking, or any direct notifyDataSetChanged call, clears the block and
 * notifies once. getView creates a view only when none is recycled and then always binds it
 * through getTypedViewValue.
 */
package com.wellebex.util;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.medutilities.BaseUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class TypedAdapter<E> extends BaseAdapter {
	private final List<E> data;
	private boolean mIsBlockNotify;
	protected AbsListView mHost;

	public TypedAdapter() {
		data = new ArrayList<E>();
	}

	public TypedAdapter(List<E> ds) {
		if (ds == null) {
			throw new NullPointerException();
		} else {
			// The list is copied, so later changes to ds do not reach the adapter; a null list
			// throws at once.
			data = new ArrayList<E>(ds);
		}
	}

	public boolean addAll(List<E> ds) {
		if (ds == null || ds.size() <= 0)
			return false;
		if (data.addAll(ds)) {
			if (!mIsBlockNotify)
				notifyDataSetChanged();
			return true;
		}
		return false;
	}

	public void addData(E e) {
		addData(e, data.size());
	}

	public void addData(E e, int pos) {
		if (e == null)
			return;
		// A pos outside 0..size throws IndexOutOfBoundsException; a null element is dropped
		// silently.
		data.add(pos, e);
		if (!mIsBlockNotify)
			notifyDataSetChanged();
	}

	public int getCount() {
		return data.size();
	}

	public E getItem(int position) {
		// Out-of-range positions give null instead of throwing.
		return ((position < 0) || (position >= data.size())) ? null : data
				.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getItemViewType(int position) {
		// getType must return values from 0 to getTypeCount() - 1, because the list view's
		// recycler indexes its scrap views by this value.
		return getType(position);
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		int type = getType(position);
		System.err.println("1pos:" + position + ",type:" + type + ",view:" + convertView);
		if (convertView == null) {
			convertView = getTypedView(position, type, parent);
		}
		System.err.println("2pos:" + position + ",type:" + type + ",view:" + convertView);
		getTypedViewValue(parent, convertView, position, type);
		System.err.println("3pos:" + position + ",type:" + type + ",view:" + convertView);
		return convertView;
	}

	public int getViewTypeCount() {
		return getTypeCount();
	}

	public int indexOf(E e) {
		return (data != null && data.size() > 0) ? data.indexOf(e) : -1;
	}

	public void notifyDataSetChanged() {
		mIsBlockNotify = false;
		super.notifyDataSetChanged();
	}

	public synchronized void registerDataSetObserver(DataSetObserver observer) {
		if (mHost == null) {
			try {
				// Reads the observer's enclosing-instance field, which for an observer declared as
				// an inner class of the list view is that view; any failure leaves mHost null.
				mHost = (AbsListView) BaseUtil.getFieldValue(observer,
						"this$0");
			} catch (Exception e) {
			}
		}
		super.registerDataSetObserver(observer);
	}

	public boolean removeData(E e) {
		if (data.remove(e)) {
			if (!mIsBlockNotify)
				notifyDataSetChanged();
			return true;
		}
		return false;
	}

	public E removeData(int pos) {
		E ret = null;
		if (pos <= -1 || pos >= data.size())
			return ret;

		ret = data.remove(pos);
		if (ret != null && !mIsBlockNotify)
			notifyDataSetChanged();
		return ret;
	}

	public boolean removeData(List<E> ds) {
		if (ds == null || ds.size() <= 0)
			return false;
		if (data.removeAll(ds)) {
			if (!mIsBlockNotify)
				notifyDataSetChanged();
			return true;
		}
		return false;
	}

	/**
	 * An empty list makes addAll return false, so the else branch still notifies about the clear.
	 */
	public void resetData(List<E> data) {
		if (data == null)
			return;
		this.data.clear();
		if (addAll(data))
			return;
		else if (!mIsBlockNotify)
			notifyDataSetChanged();

	}

	public void setBlockNotify(boolean block) {
		mIsBlockNotify = block;
		if (!block)
			notifyDataSetChanged();
	}

	public E setData(E e, int pos) {
		if (e != null && pos >= 0 && pos < data.size()) {
			// On success returns the replaced element; when pos is out of range or e is null it
			// returns the argument itself.
			e = data.set(pos, e);
			if (!mIsBlockNotify) {
				notifyDataSetChanged();
			}
		}
		return e;
	}

	protected abstract int getType(int position);

	protected abstract int getTypeCount();

	protected abstract View getTypedView(int position, int type,
			ViewGroup parent);

	protected abstract void getTypedViewValue(ViewGroup parent,
			View view, int position, int type);
}
