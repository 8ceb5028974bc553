/*
 * Tappable image view that reports which outlined body part a tap lands in. Touches go to a
 * GestureDetector. On a confirmed single tap, each part's polygon, stored in image pixels, is
 * mapped into view coordinates and hit-tested, and the first part containing the point is passed
 * to the listener by name and JSON.
 */
package com.wellebex.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.wellebex.base.HsBaseActivity;
import com.wellebex.medclientengine.object.BodyPartData;
import com.wellebex.medclientuikit.ui.widget.ImageViewTouchBase;
import com.medutilities.CommonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class BodyPartView extends ImageViewTouchBase {
  private Paint mPaint = new Paint();
  private ArrayList<BodyPartData> mDataList = null;
  private IBodyPartClickListener mListener;

  private GestureDetector mGestureDetector;

  private HsBaseActivity mParent;

  public interface IBodyPartClickListener {
    public void onBodyPartClicked(String strName, JSONObject obj);
  }

  public BodyPartView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.setClickable(true);
    // The context must be an HsBaseActivity; otherwise this cast throws ClassCastException while
    // the view is built.
    mParent = (HsBaseActivity) context;
    mPaint.setAntiAlias(true);
    mPaint.setStyle(Paint.Style.STROKE);
    mGestureDetector = new GestureDetector(context, new MyGestureListener());
    this.setOnTouchListener(new OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The detector's return value decides whether this listener consumes each event.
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
          // Remapped on each tap so the outline follows the current view size and base zoom.
          ArrayList<PointF> widgetPoints = new ArrayList<PointF>();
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
   * Requires mBitmapDisplayed to be set. Example: view width 1080, bitmap width 500 and mBaseZoom
   * 2 give an offset of (1080 - 1000) / 2 = 40, so image x 100 lands at 100 * 2 + 40 = 240.
   */
  private PointF imageToWidget(PointF ptSrc) {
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
