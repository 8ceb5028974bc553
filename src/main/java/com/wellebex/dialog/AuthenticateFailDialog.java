/*
 * Shows a dialog whose text is the "content" string of the given JSON object, with a confirm view
 * that closes it when tapped.
 */
package com.wellebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellebex.zeryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

public class AuthenticateFailDialog extends Dialog implements View.OnClickListener{

	private TextView contentText,confirmText;
	
	public AuthenticateFailDialog(Context context,JSONObject jsonObject) {
		
		super(context, R.style.custom_dialog);
		
		setContentView(R.layout.dialog_authenticate_fail);
		
		// These lookups must come after setContentView, because findViewById searches only the
		// layout that call inflated.
		contentText = (TextView) findViewById(R.id.fail_text);
		confirmText = (TextView) findViewById(R.id.fail_confirm);
		confirmText.setOnClickListener(this);
		
		contentText.setText(JsonUtils.getStr(jsonObject, "content"));
	}

	@Override
	public void onClick(View v) {
		if (v == confirmText) {
			dismiss();
		}
		
	}

}
