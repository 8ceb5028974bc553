package com.wellebex.activity.newregister.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller of one expert schedule row (or the header) in ExpertScheduleActivity.
 * The one being touched becomes the activity's mTouchView, and its scrolling is passed to the
 * activity, which moves the others.
 */
public class CHScrollExpertSchView extends HorizontalScrollView {
	private ExpertScheduleActivity activity;

	public CHScrollExpertSchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be an ExpertScheduleActivity, or construction throws
		// ClassCastException.
		activity = (ExpertScheduleActivity) context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Marks this row as the scroll source before the scroll happens.
		activity.mTouchView = this;
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Only the touched row forwards, so rows moved by the activity do not echo their scrolls
		// back.
		if (activity.mTouchView == this) {
			activity.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
