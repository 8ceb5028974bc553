package com.wellebex.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wellebex.activity.MainActivity;
import com.wellebex.activity.user.UserSigninActivity;
import com.wellebex.zeryy.R;
import com.medutilities.CommonUtils;

import org.json.JSONObject;

public class CommonManager {

    /**
     * Parses the "data" string that HsBaseActivity.openActivity packed into the style, into a new
     * object on every call; null when there is none.
     */
    public static JSONObject parseToData(JSONObject styleJson) {
        // Any failure gives null: a null style, no "data" key, or bad JSON.
        try {
            return new JSONObject(styleJson.getString("data"));
        } catch (Exception e) {
            return null;
        }
    }

    /** Back to the home screen, closing the screens above it. */
    public static void gotoMain(Context context) {
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity instead of creating a new one.
        open(context, MainActivity.class, 0, context.getString(R.string.app_name), "uikit_header_navdrawer", "左边",
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public static void gotoSignin(Context context) {
        open(context, UserSigninActivity.class, 1, "用户登录", "uikit_header_back", "返回", 0);
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNo(String mobile) {
        // For example, 13812345678 matches, while 12812345678 and any 12-digit number do not,
        // because matches checks the whole string.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /** Starts cls with the "json" style extra that HsBaseActivity.makeStyle would build. */
    private static void open(Context context, Class<?> cls, int type, String title, String leftIcon, String leftText,
                             int flags) {
        Intent intent = new Intent(context, cls);
        try {
            JSONObject json = new JSONObject();
            json.put("start", cls.getName());
            CommonUtils.makeHeaderStyle(type, title, null, leftIcon, leftText, null, null, json);
            intent.putExtra("json", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs a new task, otherwise
            // startActivity throws.
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
