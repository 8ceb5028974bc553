/*
 * Offers two phone numbers held in views of the inflated layout and dials whichever one is tapped
 * with an ACTION_CALL intent before closing; a cancel view closes without calling. The numbers are
 * not set here, so the dialog dials whatever text the layout holds.
 */
package com.wellebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.wellebex.zeryy.R;

public class MakeCallDialog
	extends Dialog
	implements View.OnClickListener {

	private Context mContext;

	private TextView txtNumWork;
	private TextView txtNumHos;
	private TextView btnCancel;

	public MakeCallDialog(Context context){
		super(context,R.style.custom_dialog);

		setContentView(R.layout.dialog_calling);

		mContext = context;

		txtNumWork = (TextView)findViewById(R.id.phone_no_work);  // 工作电话
		txtNumHos = (TextView)findViewById(R.id.phone_no_hos);    // 挂号获取电话
		btnCancel = (TextView)findViewById(R.id.dialog_cancel);

		txtNumHos.setOnClickListener(this);
		txtNumWork.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == btnCancel){
			dismiss();
		}else if(v == txtNumWork){
			// The number is read back from the tapped view's current text and trimmed, so any
			// change to that text before the tap changes what is dialed.
			Intent phoneIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + txtNumWork.getText().toString().trim()));
			mContext.startActivity(phoneIntent);
			dismiss();
		}else if(v == txtNumHos){
			Intent phoneIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + txtNumHos.getText().toString().trim()));
			mContext.startActivity(phoneIntent);
			dismiss();
		}
	}
}
