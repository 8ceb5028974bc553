package com.wellebex.medclientuikit.ui.widget.time;

import android.view.View;

import com.wellebex.zeryy.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import java.util.Calendar;
import java.util.Locale;

/**
 * Year, month and day wheels inside a timepicker view (WheelViews with ids timepicker_year,
 * timepicker_month and timepicker_day); the day wheel follows the length of the chosen month.
 */
public class WheelMain {
	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	/** Screen height, set by the caller. */
	public int screenheight;

	public WheelMain(View view) {
		this.view = view;
	}

	/** month is zero-based, as Calendar.MONTH. */
	public void initDateTimePicker(int year, int month, int day) {
		// Wheel items are indices: item 124 is year 2024.
		wv_year = initWheel(R.id.timepicker_year, START_YEAR, END_YEAR, year - START_YEAR);
		// The zero-based month is the item index of the 1 to 12 wheel.
		wv_month = initWheel(R.id.timepicker_month, 1, 12, month);
		wv_day = initWheel(R.id.timepicker_day, 1, 31, 0);
		// The day wheel gets the month's length before the day is chosen.
		updateDays();
		wv_day.setCurrentItem(day - 1);
		// Listeners are added last, so the set-up above does not call updateDays.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
	}

	private WheelView initWheel(int id, int min, int max, int current) {
		WheelView wheel = (WheelView) view.findViewById(id);
		wheel.setViewAdapter(new NumericWheelAdapter(view.getContext(), min, max));
		wheel.setVisibleItems(5);
		wheel.setCurrentItem(current);
		return wheel;
	}

	/** Sets the day wheel to the days of the chosen month, keeping the day where it still fits. */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// Drops the current time so only year, month and day 1 are set.
		c.clear();
		c.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		// E.g. 29 for February 2024, 28 for February 2023.
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// A chosen 31 becomes 30 in April.
		int current = Math.min(wv_day.getCurrentItem(), days - 1);
		wv_day.setViewAdapter(new NumericWheelAdapter(view.getContext(), 1, days));
		wv_day.setCurrentItem(current);
	}

	/** The chosen date as "yyyy-MM-dd". */
	public String getTime() {
		// Locale.US gives ASCII digits whatever the device locale.
		return String.format(Locale.US, "%d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(),
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
	}
}
