package com.wellebex.medclientuikit.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that fits its bitmap inside the view, centred, at scale mBaseZoom. Subclasses map
 * image points to the view with mBitmapDisplayed, mBaseZoom and the view size mThisWidth x
 * mThisHeight.
 */
public class ImageViewTouchBase extends ImageView {
	protected Bitmap mBitmapDisplayed;
	protected float mBaseZoom = 1f;
	/**
	 * -1 until the first layout; fitBitmap waits for a positive size.
	 */
	protected int mThisWidth = -1;
	protected int mThisHeight = -1;

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only with MATRIX does setImageMatrix decide where the bitmap is drawn.
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Shows the bitmap fitted to the view. resetSupp is accepted for callers; there is no extra
	 * zoom to reset.
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		mBitmapDisplayed = bitmap;
		setImageBitmap(bitmap);
		fitBitmap();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mThisWidth = right - left;
		mThisHeight = bottom - top;
		// Each layout fits the bitmap again. This covers a bitmap set before the view had a size,
		// and a resize.
		fitBitmap();
	}

	private void fitBitmap() {
		if (mBitmapDisplayed == null || mThisWidth <= 0 || mThisHeight <= 0) {
			return;
		}
		float w = mBitmapDisplayed.getWidth();
		float h = mBitmapDisplayed.getHeight();
		// E.g. a 1000x500 bitmap in a 400x400 view: zoom 0.4, drawn 400x200, moved 100 px down. A
		// 200x100 bitmap gets zoom 2 and is scaled up.
		mBaseZoom = Math.min(mThisWidth / w, mThisHeight / h);
		Matrix m = new Matrix();
		m.postScale(mBaseZoom, mBaseZoom);
		m.postTranslate((mThisWidth - w * mBaseZoom) / 2f, (mThisHeight - h * mBaseZoom) / 2f);
		setImageMatrix(m);
	}
}
