package com.wellebex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that can be dragged around by a finger.
 */
public class MoveImageView extends ImageView {
	private float mLastX;
	private float mLastY;

	public MoveImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw coordinates, since the view's own coordinates move with it.
		float x = event.getRawX();
		float y = event.getRawY();
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			setTranslationX(getTranslationX() + x - mLastX);
			setTranslationY(getTranslationY() + y - mLastY);
		}
		// Set on every event, DOWN included, so a drag starts from where the finger landed.
		mLastX = x;
		mLastY = y;
		// super is never called, so click listeners on this view do not fire.
		return true;
	}
}
