/*
 * Keeps one boolean per activity class and image resource in the private "mask" preferences, keyed
 * by the class name followed by the resource id. get returns false until set stores true, and
 * nothing here clears it again.
 */
package com.wellebex.med.annotation.inject;

import android.content.Context;

/**
 * Records which guide masks (per activity class and image) have been shown.
 */
public class SharedPreferencesConfig {

    public static boolean getShowMaskYetOrNot(Context context, String activityClassName, int imageRes) {
        return context.getSharedPreferences("mask", Context.MODE_PRIVATE).getBoolean(activityClassName + imageRes, false);
    }

    public static void setShowMaskYetOrNot(Context context, String activityClassName, int imageRes) {
        context.getSharedPreferences("mask", Context.MODE_PRIVATE).edit().putBoolean(activityClassName + imageRes, true).commit();
    }
}
