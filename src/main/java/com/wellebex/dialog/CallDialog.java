/*
 * Asks the user to confirm one phone number, then on OK starts an ACTION_CALL intent for it
 * through the context passed in and closes; cancel just closes. The first press of the back key is
 * consumed, so the two buttons are the way out.
 */
package com.wellebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.wellebex.zeryy.R;

public class CallDialog extends Dialog implements View.OnClickListener {

	private TextView txtNumber;
	private TextView txtCancel;
	private TextView txtOk;

	private String callNumber;
	private Context mContext;

	public CallDialog(Context context, String strNumber) {
		super(context, R.style.custom_dialog);

		setContentView(R.layout.dialog_call);

		mContext = context;
		callNumber = strNumber;

		txtNumber = (TextView) findViewById(R.id.dialog_call_number_text);
		txtCancel = (TextView) findViewById(R.id.dialog_call_cancel_text);
		txtOk = (TextView) findViewById(R.id.dialog_call_ok_text);

		txtNumber.setText(callNumber);

		txtCancel.setOnClickListener(this);
		txtOk.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for a non-repeated back press swallows it, so back does not close the
		// dialog; other keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v == txtCancel) {
			dismiss();
		} else if (v == txtOk) {
			// The stored number is appended to "tel:" as given, with no trimming or encoding
			// before Uri.parse.
			Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNumber));
			mContext.startActivity(phoneIntent);
			dismiss();
		}
	}

}
