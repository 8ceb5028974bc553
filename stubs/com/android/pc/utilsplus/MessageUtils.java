// Stand-in for com.android.pc.utilsplus.MessageUtils of the closed com.android.pc IOC framework.
package com.android.pc.utilsplus;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class MessageUtils {

	/** A short toast; nothing is shown for a null message. */
	public static void showMessage(Context context, String msg) {
		if (msg != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/** A dialog with a title, the message and an OK button. */
	public static void showMessage(Context context, String title, String msg) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton("确定", null).show();
	}
}
