// Stand-in for android.support.v4.widget.DrawerLayout of the Android support library (support-v4 r7 lacks it).
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A plain drawer: the first child is the content; a later child with layout_gravity start/left is
 * the drawer, hidden until openDrawer shows it over the content.
 */
public class DrawerLayout extends FrameLayout {

	public DrawerLayout(Context context) {
		super(context);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int gravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity, getLayoutDirection());
			if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
				child.setVisibility(View.GONE);
			}
		}
	}

	public boolean isDrawerVisible(View drawer) {
		return drawer.getVisibility() == View.VISIBLE;
	}

	/**
	 * Shows the drawer at once; the support DrawerLayout slides it in animated.
	 */
	public void openDrawer(View drawer) {
		drawer.setVisibility(View.VISIBLE);
		drawer.bringToFront();
	}

	public void closeDrawer(View drawer) {
		drawer.setVisibility(View.GONE);
	}
}
