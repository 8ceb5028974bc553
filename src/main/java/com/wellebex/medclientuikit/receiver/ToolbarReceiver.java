package com.wellebex.medclientuikit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellebex.medclientuikit.listener.IMessageListener;

/**
 * Registered by a screen for getAction; passes the broadcast's "info" JSON on to that screen when
 * it is an IMessageListener.
 */
public class ToolbarReceiver extends BroadcastReceiver {

    public static String getAction(Context context) {
        // The package name in the action keeps one app's broadcast apart from another's.
        return context.getPackageName() + ".action.TOOLBAR";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A screen that is not an IMessageListener ignores the broadcast.
        if (context instanceof IMessageListener) {
            ((IMessageListener) context).updateMessageInfo(intent.getStringExtra("info"));
        }
    }
}
