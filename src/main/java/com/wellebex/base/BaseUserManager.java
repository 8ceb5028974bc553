/*
 * Reads and writes the signed-in user's fields in the private "user" preferences file, and each
 * setter commits at once. It also sends the online and offline broadcasts as intents limited to
 * this app's package. Every method is static and takes a Context, so all screens read and write
 * the same stored values.
 */
package com.wellebex.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.tauth.Tencent;
import com.wellebex.zeryy.R;

/**
 * The signed-in user's state, kept in preferences, and the online/offline broadcasts.
 */
public class BaseUserManager {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        // commit writes the file synchronously on the calling thread before returning, unlike
        // apply.
        prefs(context).edit().putString(key, value).commit();
    }

    public static boolean isSignin(Context context) {
        return prefs(context).getBoolean("signin", false);
    }

    public static void setUserSignin(Context context, boolean signin) {
        prefs(context).edit().putBoolean("signin", signin).commit();
    }

    /** null until a user has signed in. */
    public static String getUserId(Context context) {
        return prefs(context).getString("userId", null);
    }

    public static void setUserId(Context context, String userId) {
        put(context, "userId", userId);
    }

    /** 1 = patient, 3 = doctor; 0 until set. */
    public static int getUserType(Context context) {
        return prefs(context).getInt("userType", 0);
    }

    public static void setUserType(Context context, int userType) {
        prefs(context).edit().putInt("userType", userType).commit();
    }

    public static String getUserAccount(Context context) {
        // Account and password default to the empty string rather than to null as getUserId does,
        // so callers can use them without a null check.
        return prefs(context).getString("userAccount", "");
    }

    public static void setUserAccount(Context context, String account) {
        put(context, "userAccount", account);
    }

    public static String getPassword(Context context) {
        return prefs(context).getString("password", "");
    }

    public static void setPassword(Context context, String password) {
        put(context, "password", password);
    }

    public static void setNickname(Context context, String nickname) {
        put(context, "nickname", nickname);
    }

    public static void setDoctorId(Context context, String doctorId) {
        put(context, "doctorId", doctorId);
    }

    /** Remembers the link of home banner number index (from 1). */
    public static void setNewBanner(Context context, String link, int index) {
        // Each index gets its own key, e.g. index 2 is stored under "banner2", so setting the same
        // index again overwrites the earlier link.
        put(context, "banner" + index, link);
    }

    public static void sendOnlineBroadcast(Context context) {
        send(context, R.string.online_broadcast);
    }

    public static void sendOfflineBroadcast(Context context) {
        send(context, R.string.offline_broadcast);
    }

    private static void send(Context context, int action) {
        // The action text comes from a string resource, so a receiver must register for that same
        // resource text; setPackage keeps the broadcast inside this app.
        Intent intent = new Intent(context.getString(action));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** There is no QQ SDK here. */
    public static Tencent getTencent(Context context) {
        return null;
    }
}
