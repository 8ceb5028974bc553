/*
 * Shows the caller's adapter in a list dialog with a cancel button that dismisses it. Selection
 * handling is added afterwards through setOnSelectedListener, and selecting an item does not
 * dismiss the dialog by itself.
 */
package com.wellebex.activity.diagnose;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.wellebex.zeryy.R;

public class BodyPartDialog extends Dialog {

	private ListView lvBodyPart;
	private Button btnCancel;
	public BodyPartDialog(Context context,ArrayAdapter<String> adapter) {
		super(context,R.style.custom_dialog);
		setContentView(R.layout.dialog_body_part);
		lvBodyPart=(ListView) findViewById(R.id.lv_body_part);
		btnCancel=(Button) findViewById(R.id.dialog_sex_cancel_button);
		
		lvBodyPart.setAdapter(adapter);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setOnSelectedListener(AdapterView.OnItemClickListener onItemClickListener){
		// A null listener is ignored, so any listener set earlier stays in place.
		if(lvBodyPart!=null&&onItemClickListener!=null){
			lvBodyPart.setOnItemClickListener(onItemClickListener);
		}
	}

	
}
