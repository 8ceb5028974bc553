/*
 * Keeps one row per consultation room in the consultation table of DBManager's database, and opens
 * and closes the database within each call. Rooms are written from the JSON keys in KEYS and read
 * back in the same column order. They are then renamed to the camel-case keys that
 * MyConsultationListData is built from.
 */
package com.wellebex.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.medutilities.JsonUtils;
import com.wellebex.medclientengine.object.MyConsultationListData;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The consultation rooms of "my consultations", in DBManager's database.
 */
public class ConsultationDBManager {
    private static final ConsultationDBManager instance = new ConsultationDBManager();
    /**
     * The insert and the query both depend on this order, because the query reads columns by their
     * index in KEYS.
     */
    private static final String[] KEYS = { "room_id", "patient_id", "user_id", "user_name", "user_avatar_url",
            "last_time", "last_content" };

    public static ConsultationDBManager getInstance() {
        return instance;
    }

    /** Stores the room, replacing the stored one with its room_id (so its last message is the newest). */
    public void addRoomToMyConsultationListIfNeeded(Context context, JSONObject room) {
        ContentValues values = new ContentValues();
        for (String key : KEYS) {
            // Every column in KEYS is set on each write, so a replacing row keeps none of the old
            // row's values.
            values.put(key, JsonUtils.getStr(room, key));
        }
        SQLiteDatabase db = DBManager.open(context);
        // room_id is the primary key, so CONFLICT_REPLACE deletes the old row and inserts this one
        // instead of failing.
        db.insertWithOnConflict("consultation", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /** The stored rooms, newest message first, as the list shows them. */
    public ArrayList<MyConsultationListData> queryMyConsultationList(Context context) {
        ArrayList<MyConsultationListData> list = new ArrayList<MyConsultationListData>();
        SQLiteDatabase db = DBManager.open(context);
        // last_time is a TEXT column, so rows are sorted by string comparison; times sort
        // correctly only if they all share one fixed-width format, since as text "9" sorts above
        // "10".
        Cursor cursor = db.query("consultation", KEYS, null, null, null, null, "last_time DESC");
        while (cursor.moveToNext()) {
            JSONObject json = new JSONObject();
            // Indexes follow KEYS: 0 room_id, 2 user_id, 3 user_name, 4 user_avatar_url, 5
            // last_time, 6 last_content; index 1, patient_id, is not copied.
            JsonUtils.put(json, "roomId", cursor.getString(0));
            JsonUtils.put(json, "senderUserId", cursor.getString(2));
            JsonUtils.put(json, "senderUserName", cursor.getString(3));
            JsonUtils.put(json, "senderUserAvatarUrl", cursor.getString(4));
            JsonUtils.put(json, "lastTime", cursor.getString(5));
            JsonUtils.put(json, "lastContent", cursor.getString(6));
            list.add(new MyConsultationListData(json));
        }
        cursor.close();
        db.close();
        return list;
    }
}
