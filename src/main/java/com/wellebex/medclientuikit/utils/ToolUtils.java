package com.wellebex.medclientuikit.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.wellebex.medclientengine.object.PushData;
import com.wellebex.medclientuikit.receiver.ToolbarReceiver;

import java.util.List;

public class ToolUtils {
    private static long lastClickTime;

    /** True for a click less than 500 ms after the previous one. */
    public static boolean isFastDoubleClick() {
        // Uptime does not jump when the wall clock is changed.
        long time = SystemClock.uptimeMillis();
        boolean fast = time - lastClickTime < 500;
        // Updated on fast clicks too, so steady quick tapping keeps being ignored.
        lastClickTime = time;
        return fast;
    }

    /**
     * Tells the screens showing the unread badge the new count, as info {"count"}. The new
     * messages are not sent: the screens read only the count.
     */
    public static void sendMessageBroadcast(Context context, int count, List<PushData> newMessages) {
        Intent intent = new Intent(ToolbarReceiver.getAction(context));
        // Only receivers in this app get it.
        intent.setPackage(context.getPackageName());
        // E.g. count 3 gives {"count":3}.
        intent.putExtra("info", "{\"count\":" + count + "}");
        context.sendBroadcast(intent);
    }

    public static Bitmap getBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
