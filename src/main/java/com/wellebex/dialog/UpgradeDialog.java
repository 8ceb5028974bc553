/*
 * Builds an alert dialog from the upgrade reply and shows the new version in its message. The
 * positive button opens the reply's url in whatever app handles ACTION_VIEW, and the negative
 * button only dismisses.
 */
package com.wellebex.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * Offers the new version from the upgrade reply; 升级 opens the reply's "url".
 */
public class UpgradeDialog extends AlertDialog {

	public UpgradeDialog(final Context context, JSONObject reply) {
		super(context);
		// The url is read once here and captured by the click listener, so later changes to reply
		// do not change where the button leads.
		final String url = JsonUtils.getStr(reply, "url");
		setTitle("在线升级");
		setMessage("发现新版本：" + JsonUtils.getStr(reply, "curUpVersion"));
		setButton(BUTTON_POSITIVE, "升级", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}
}
