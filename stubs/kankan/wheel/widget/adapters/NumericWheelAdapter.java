// Stand-in for kankan.wheel.widget.adapters.NumericWheelAdapter of the android-wheel library:
// the numbers min..max inclusive.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter {
	private final int min;
	private final int max;

	public NumericWheelAdapter(Context context, int min, int max) {
		this.min = min;
		this.max = max;
	}

	public int getItemsCount() {
		return max - min + 1;
	}

	/**
	 * Unlike the library, gives text even out of range.
	 */
	public CharSequence getItemText(int index) {
		return String.valueOf(min + index);
	}
}
