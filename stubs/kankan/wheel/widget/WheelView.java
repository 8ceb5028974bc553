// Stand-in for kankan.wheel.widget.WheelView of the android-wheel library: a plain vertical wheel
// that draws its adapter's items, scrolls and flings by whole items and notifies its listeners.
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class WheelView extends View {
	private NumericWheelAdapter adapter;
	private int visibleItems = 5;
	private int current;
	// Pixels the items are shifted down from their resting place, always within half an item.
	private int offset;
	private int lastY;
	private boolean cyclic;
	private boolean scrolling;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private final GestureDetector gestures;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
		scroller = new Scroller(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				scrollItems((int) -dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				lastY = 0;
				scroller.fling(0, 0, 0, (int) vy, 0, 0, -100000, 100000);
				invalidate();
				return true;
			}
		});
	}

	/**
	 * Accepts only the concrete NumericWheelAdapter in this stub, while the library's
	 * setViewAdapter takes its general wheel adapter interface.
	 */
	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		current = 0;
		offset = 0;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int index) {
		int count = count();
		if (count == 0)
			return;
		offset = 0;
		// When the wheel is not cyclic, this stub clamps an out-of-range index to the first or
		// last item, unlike the library, whose setCurrentItem ignores such an index and leaves the
		// current item unchanged.
		select(cyclic ? index : Math.max(0, Math.min(index, count - 1)));
		invalidate();
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int itemHeight() {
		return (int) (paint.getTextSize() * 2);
	}

	private void select(int index) {
		int count = count();
		index = (index % count + count) % count;
		int old = current;
		current = index;
		if (old != index)
			for (OnWheelChangedListener l : changingListeners)
				l.onChanged(this, old, index);
	}

	private void scrollItems(int dy) {
		int count = count();
		if (count == 0)
			return;
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : scrollingListeners)
				l.onScrollingStarted(this);
		}
		int h = itemHeight();
		offset += dy;
		while (offset > h / 2 && (cyclic || current > 0)) {
			offset -= h;
			select(current - 1);
		}
		while (offset < -h / 2 && (cyclic || current < count - 1)) {
			offset += h;
			select(current + 1);
		}
		if (!cyclic && (current == 0 && offset > 0 || current == count - 1 && offset < 0)) {
			offset = 0;
			scroller.forceFinished(true);
		}
		invalidate();
	}

	// Brings the nearest item to rest in the middle, then reports the end of scrolling.
	private void justify() {
		if (offset != 0) {
			lastY = 0;
			scroller.startScroll(0, 0, 0, -offset, 200);
			invalidate();
		} else if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener l : scrollingListeners)
				l.onScrollingFinished(this);
		}
	}

	@Override
	public void computeScroll() {
		if (!scroller.computeScrollOffset())
			return;
		int y = scroller.getCurrY();
		scrollItems(y - lastY);
		lastY = y;
		if (scroller.isFinished())
			justify();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestures.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished())
			justify();
		return true;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
				resolveSize(visibleItems * itemHeight(), heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		int h = itemHeight();
		int mid = getHeight() / 2;
		paint.setColor(0xFFCCCCCC);
		canvas.drawLine(0, mid - h / 2, getWidth(), mid - h / 2, paint);
		canvas.drawLine(0, mid + h / 2, getWidth(), mid + h / 2, paint);
		float shift = (paint.descent() + paint.ascent()) / 2;
		int half = mid / h + 1;
		for (int i = -half; i <= half; i++) {
			int index = current + i;
			if (count == 0 || !cyclic && (index < 0 || index >= count))
				continue;
			paint.setColor(i == 0 ? 0xFF222222 : 0xFF999999);
			canvas.drawText(adapter.getItemText((index % count + count) % count).toString(), getWidth() / 2f,
					mid + i * h + offset - shift, paint);
		}
	}
}
