/*
 * Shows a radio group preselected from the sex value in a personal-data JSON, plus a cancel button
 * that closes the dialog. Callers learn of a new choice only through the listener passed to
 * setOnSexChangeListener.
 */
package com.wellebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.wellebex.medclientengine.object.PersonalData;
import com.wellebex.zeryy.R;

import org.json.JSONObject;

public class SexDialog extends Dialog{

	private RadioGroup groupSex;
	private Button btnCancel;

	public SexDialog(Context context,JSONObject jsonObject) {
		super(context, R.style.custom_dialog);

		setContentView(R.layout.dialog_sex_switch);
		groupSex = (RadioGroup)findViewById(R.id.dialog_sex_sex_group);
		btnCancel = (Button) findViewById(R.id.dialog_sex_cancel_button);
		btnCancel.setTextColor(context.getResources().getColor(R.color.white_bg));

		PersonalData plData = new PersonalData(jsonObject);

		// A value of 0 checks the woman button, 1 checks the man button, and any other value
		// checks the none button.
		if(plData.getSex( )== 0){
			groupSex.check(R.id.dialog_sex_woman_button);
		}
		else if(1 == plData.getSex()){
			groupSex.check(R.id.dialog_sex_man_button);
		}
		else {
			groupSex.check(R.id.dialog_sex_none_button);
		}

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

	}

	public void setOnSexChangeListener(android.widget.RadioGroup.OnCheckedChangeListener listener){
		// Does nothing when given null; the listener is attached after the preset check, so that
		// first check never reaches it.
		if(this.groupSex == null || listener == null)return;
		groupSex.setOnCheckedChangeListener(listener);
	}
}
