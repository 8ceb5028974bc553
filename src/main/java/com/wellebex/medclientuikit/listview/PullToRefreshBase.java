package com.wellebex.medclientuikit.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A header above a scrolling view: pulling down while the view is at its top shows the header,
 * and releasing it far enough starts a refresh, which lasts until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private T mRefreshableView;
	private TextView mHeader;
	private OnRefreshListener mListener;
	private boolean mRefreshing;
	private float mDownY;
	private int mTouchSlop;
	/** Header height at which a release starts a refresh. */
	private int mRefreshHeight;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 50 dp, e.g. 100 px at density 2; the header follows half the drag, so that takes a 200
		// px pull.
		mRefreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		// Height 0 hides the header; setHeaderHeight resizes it through its layout params.
		addView(mHeader, LayoutParams.MATCH_PARENT, 0);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its top, so a pull down means refresh rather than scroll. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * Until this is called the header stays open and every touch passes through to the view.
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		mHeader.getLayoutParams().height = height;
		// The label reads mRefreshing, so the flag must change before this is called.
		mHeader.setText(mRefreshing ? "正在刷新..." : height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
		mHeader.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// During a refresh all touches go to the scrolling view.
		if (mRefreshing) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// A move is taken over only if it goes down by more than the touch slop with the view
			// at its top. From then on the moves come to onTouchEvent.
			return ev.getY() - mDownY > mTouchSlop && isReadyForPull();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The header follows half the finger's travel.
			setHeaderHeight((int) Math.max(0, (ev.getY() - mDownY) / 2));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release without a listener always closes the header, so mRefreshing is never set
			// with nobody to call onRefreshComplete.
			if (mHeader.getLayoutParams().height >= mRefreshHeight && mListener != null) {
				mRefreshing = true;
				// mRefreshing is already true here, so the header shows the refreshing label at
				// mRefreshHeight.
				setHeaderHeight(mRefreshHeight);
				mListener.onRefresh();
			} else {
				setHeaderHeight(0);
			}
			return true;
		}
		return true;
	}
}
