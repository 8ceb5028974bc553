package com.wellebex.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can draw a flag mark (a small red dot) on its top-right corner; the mark is off
 * until setFlag(true).
 */
public class FlagImageView extends ImageView {
	private boolean mFlag;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlagImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.RED);
	}

	public void setFlag(boolean flag) {
		mFlag = flag;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mFlag) {
			// The radius is a tenth of the width, e.g. 10 px on a 100 px view. The dot touches the
			// top and right edges.
			float r = getWidth() / 10f;
			canvas.drawCircle(getWidth() - r, r, r, mPaint);
		}
	}
}
