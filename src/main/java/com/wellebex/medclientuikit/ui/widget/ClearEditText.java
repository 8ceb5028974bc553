package com.wellebex.medclientuikit.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText that shows a clear icon at its right end while it has focus and text; tapping the icon
 * empties the field. The icon is the layout's drawableRight, or the system delete icon.
 */
public class ClearEditText extends EditText {
	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 is the right-hand drawable; the order is left, top, right, bottom.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		}
		// setCompoundDrawables draws a drawable only within its bounds, so they must be set before
		// the icon is shown.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		// Hidden until the field has both focus and text.
		setClearIconVisible(false);
	}

	private void setClearIconVisible(boolean visible) {
		// Called from the TextView constructor through onTextChanged before the icon is loaded.
		if (mClearDrawable == null) {
			return;
		}
		Drawable[] d = getCompoundDrawables();
		// Left, top and bottom drawables from the layout are kept.
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		setClearIconVisible(hasFocus() && text.length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The right drawable is only there while the icon shows. getTotalPaddingRight covers the
		// icon plus its padding, so this strip at the right edge is the tap area.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			// Goes through onTextChanged, which hides the icon again.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
