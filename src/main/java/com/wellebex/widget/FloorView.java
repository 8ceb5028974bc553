/*
 * View over a displayed image that maps taps to named polygon regions. Each touch event passes
 * through a GestureDetector. After a single tap is confirmed, every region's outline is moved from
 * image pixels to view coordinates and checked, and the first region holding the tap point goes to
 * the listener as a name plus JSON.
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

public class FloorView extends ImageViewTouchBase {
  private Paint mPaint = new Paint();
  private ArrayList<BodyPartData> mDataList = null;
  private IBodyPartClickListener mListener;

  private GestureDetector mGestureDetector;

  private HsBaseActivity mParent;

  public interface IBodyPartClickListener {
    public void onBodyPartClicked(String strName, JSONObject obj);
  }

  public FloorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.setClickable(true);
    // Construction fails with ClassCastException unless the context is an HsBaseActivity.
    mParent = (HsBaseActivity) context;
    mPaint.setAntiAlias(true);
    mPaint.setStyle(Paint.Style.STROKE);
    mGestureDetector = new GestureDetector(context, new MyGestureListener());
    this.setOnTouchListener(new OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Consumption of each event follows the detector's return value.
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
          // Rebuilt on each tap so the polygon matches the view's present size and base zoom.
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
   * Needs mBitmapDisplayed set before use. Example: a 720-wide view showing a 400-wide bitmap at
   * mBaseZoom 1.5 has an offset of (720 - 600) / 2 = 60, so image x 20 maps to 20 * 1.5 + 60 = 90.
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
