/*
 * Lays out each child as a full-size page in one row and moves between pages by scrolling the
 * layout itself. A drag scrolls freely within the pages; on release, snapToScreen chooses the page
 * and a Scroller animates there through computeScroll. mCurScreen is the shared page state, and
 * onLayout scrolls back to it after every layout. The touch code reads mDownX for the whole
 * gesture and mLastX for each step.
 */
package com.wellebex.medclientuikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, one per child and each the size of the layout; a horizontal swipe moves to
 * the next or previous page.
 */
public class SwitchLayout extends ViewGroup {
	private Scroller mScroller;
	private int mTouchSlop;
	private float mDownX;
	private float mLastX;
	private int mCurScreen;

	public SwitchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Keeps the current page in view after a resize: with a width of 480 and mCurScreen 2, the
		// scroll is 960.
		scrollTo(mCurScreen * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taps still reach the pages' buttons; only a horizontal drag is taken over.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Both values are recorded here. When a child takes the down event, onTouchEvent sees
			// the gesture only from the first intercepted move.
			mDownX = mLastX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Only horizontal travel is checked, so a vertical drag of any length stays with the
			// child.
			return Math.abs(ev.getX() - mDownX) > mTouchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int maxX = (getChildCount() - 1) * getWidth();
			// Scrolls by the finger's step since the last event, clamped to the first and last
			// page. With three pages 480 wide, the scroll stays within 0..960.
			scrollTo((int) Math.max(0, Math.min(maxX, getScrollX() + mLastX - x)), 0);
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int screen = mCurScreen;
			// A release more than the slop to the left of where the gesture began goes forward one
			// page, and to the right goes back one page. A shorter release snaps back to the
			// current page.
			if (mDownX - x > mTouchSlop) {
				screen++;
			} else if (x - mDownX > mTouchSlop) {
				screen--;
			}
			snapToScreen(screen);
			break;
		}
		return true;
	}

	private void snapToScreen(int screen) {
		// Clamps to the child range, so a swipe past the last page stays on it. With no children,
		// min gives -1 and max turns it into 0.
		mCurScreen = Math.max(0, Math.min(getChildCount() - 1, screen));
		int dx = mCurScreen * getWidth() - getScrollX();
		// The duration in ms equals the distance in pixels, so a 480-pixel snap takes 480 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Called while drawing. Each frame moves to the Scroller's position and asks for another
		// frame until the animation ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
