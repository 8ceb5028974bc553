// Stand-in for com.baidu.mapapi.map.MapView of the Baidu map SDK: a plain view with no map, showing
// the titles of its markers; a tap on it is a tap on its first marker.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		map = new BaiduMap(this, options.status);
		setClickable(true);
		setBackgroundColor(0xFFEAE6DC);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * getResources().getDisplayMetrics().density);
		paint.setColor(0xFFC0392B);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	/**
	 * Empty; the Baidu MapView releases its map here.
	 */
	public void onDestroy() {
	}

	@Override
	public boolean performClick() {
		super.performClick();
		if (map.markerClickListener != null && !map.markers.isEmpty())
			map.markerClickListener.onMarkerClick(map.markers.get(0));
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		for (Marker marker : map.markers) {
			canvas.drawText(String.valueOf(marker.getTitle()), getWidth() / 2f, y, paint);
			y += paint.getTextSize() * 1.5f;
		}
	}
}
