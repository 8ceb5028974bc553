package com.wellebex.medclientuikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A labelled text line: the text given in the layout is kept as the label, and
 * setDisplayContent shows the label followed by the content (nothing after it for null).
 */
public class DisplayBoard extends TextView {
	private CharSequence mLabel;

	public DisplayBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The label is read only once, here; later setText calls do not change mLabel.
		mLabel = getText();
	}

	public void setDisplayContent(String content) {
		// E.g. label "Age: " with "42" shows "Age: 42".
		setText(content == null ? mLabel : mLabel + content);
	}
}
