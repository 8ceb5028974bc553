/*
 * Image view that hit-tests taps against a list of polygon regions and reports the matched region
 * to a listener. A GestureDetector receives every touch. When a single tap is confirmed, each
 * region's points are converted from image pixels into view coordinates and tested, and the first
 * region containing the tap is delivered by name and JSON.
 */
package com.wellebex.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.wellebex.medclientengine.object.BodyPartData;
import com.wellebex.medclientuikit.ui.widget.ImageViewTouchBase;
import com.medutilities.CommonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class FloorMainView extends ImageViewTouchBase {
  private Paint mPaint = new Paint();
  private ArrayList<BodyPartData> mDataList = null;
  private IBodyPartClickListener mListener;

  private GestureDetector mGestureDetector;

  public interface IBodyPartClickListener {
    public void onBodyPartClicked(String strName, JSONObject obj);
  }

  public FloorMainView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.setClickable(true);
    mPaint.setAntiAlias(true);
    mPaint.setStyle(Paint.Style.STROKE);
    mGestureDetector = new GestureDetector(context, new MyGestureListener());
    this.setOnTouchListener(new OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Whether the event counts as consumed is whatever the detector returns.
        return mGestureDetector.onTouchEvent(event);
      }
    });
  }

  public void setListener(IBodyPartClickListener listener) {
    mListener = listener;
  }

  public void setDataList(ArrayList<BodyPartData> list) {
    mDataList = list;
  }

  private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onDown(MotionEvent e) {
      return super.onDown(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      return super.onSingleTapUp(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
      float x = e.getX();// 和drawable同尺寸下的点击坐标
      float y = e.getY();
      if (null != mDataList) {
        for (int i = 0; i < mDataList.size(); i++) {
          BodyPartData part = mDataList.get(i);
          ArrayList<PointF> widgetPoints = new ArrayList<PointF>();
          // Converted at tap time, since the mapping depends on the view's current size and base
          // zoom.
          for (int j = 0; j < part.listPoints.size(); j++) {
            widgetPoints.add(imageToWidget(part.listPoints.get(j)));
          }

          if (CommonUtils.isPointInPolygon(new PointF(x, y), widgetPoints)) {
            if (null != mListener)
              mListener.onBodyPartClicked(part.name, part.toJson());
            return false;
          }
        }
      }
      return super.onSingleTapConfirmed(e);
    }
  }

  /**
   * Public, so callers can map image points themselves; needs mBitmapDisplayed set. Example: view
   * height 800, bitmap height 300 and mBaseZoom 2 give an offset of (800 - 600) / 2 = 100, so
   * image y 50 becomes 50 * 2 + 100 = 200.
   */
  public PointF imageToWidget(PointF ptSrc) {
    // Image坐标转换到Widget坐标系
    // !!!注意获得的OffsetX/OffsetY, 即Image的实际坐标原点和Widget的坐标原点偏移量
    float fOffsetX = (mThisWidth - mBitmapDisplayed.getWidth() * mBaseZoom) / 2.0f;// 由于图片居中取得
    float fOffsetY = (mThisHeight - mBitmapDisplayed.getHeight() * mBaseZoom) / 2.0f;

    PointF ptReturn = new PointF();
    ptReturn.x = ptSrc.x * mBaseZoom + fOffsetX;
    ptReturn.y = ptSrc.y * mBaseZoom + fOffsetY;

    return ptReturn;
  }
}
