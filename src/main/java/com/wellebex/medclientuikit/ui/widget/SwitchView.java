package com.wellebex.medclientuikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

/**
 * On/off switch whose value is an int: 1 on, 0 off. The delegate hears only the user's toggles,
 * not setToggleValue.
 */
public class SwitchView extends ToggleButton {

	public interface SwitchViewDelegate extends CompoundButton.OnCheckedChangeListener {
	}

	private SwitchViewDelegate mDelegate;

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setToggleText(String on, String off) {
		setTextOn(on);
		setTextOff(off);
		// Refreshes the shown text.
		setChecked(isChecked());
	}

	public void setDelegate(SwitchViewDelegate delegate) {
		mDelegate = delegate;
		// Kept in mDelegate so setToggleValue can put it back.
		setOnCheckedChangeListener(delegate);
	}

	public void setToggleValue(int value) {
		// The listener is taken off so a value set in code does not reach the delegate.
		setOnCheckedChangeListener(null);
		// Any value but 1 means off.
		setChecked(value == 1);
		setOnCheckedChangeListener(mDelegate);
	}

	public int getToggleValue() {
		return isChecked() ? 1 : 0;
	}
}
