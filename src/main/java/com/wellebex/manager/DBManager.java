/*
 * Owns the medical.db schema and stores push messages in its push table, one row per message: its
 * id, its full JSON, a 0/1 read flag and a time used for ordering. open builds a helper on the
 * application context and returns a writable database that the caller must close. Every method
 * here and in ConsultationDBManager opens, uses and closes it within one call. The first open
 * creates both tables.
 */
package com.wellebex.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellebex.medclientengine.object.PushData;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The local database: push messages here, consultation rooms in ConsultationDBManager. Each call
 * opens and closes the database.
 */
public class DBManager {
    private static final DBManager instance = new DBManager();

    public static DBManager getInstance() {
        return instance;
    }

    static SQLiteDatabase open(Context context) {
        // The application context keeps the helper from holding an activity; with version 1 and
        // this schema, onCreate runs only when the file does not exist yet.
        return new SQLiteOpenHelper(context.getApplicationContext(), "medical.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE push (id TEXT PRIMARY KEY, json TEXT, read INTEGER, time INTEGER)");
                db.execSQL("CREATE TABLE consultation (room_id TEXT PRIMARY KEY, patient_id TEXT, user_id TEXT,"
                        + " user_name TEXT, user_avatar_url TEXT, last_time TEXT, last_content TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /** Stores a received message unless one with its id is already stored. */
    public void addPush(Context context, PushData push) {
        ContentValues values = values(push);
        values.put("id", push.getId());
        values.put("time", push.getTime());
        SQLiteDatabase db = open(context);
        // CONFLICT_IGNORE keeps the first stored copy, so a push received twice is not stored
        // again and does not overwrite the saved read flag.
        db.insertWithOnConflict("push", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        db.close();
    }

    public int getMsgPushNoReadCount(Context context) {
        SQLiteDatabase db = open(context);
        // Counts the rows whose read column is 0, that is, messages that updatePush has not marked
        // read.
        int count = (int) DatabaseUtils.queryNumEntries(db, "push", "read = 0");
        db.close();
        return count;
    }

    /** All stored messages, newest first. */
    public ArrayList<PushData> queryMsgPushData(Context context) {
        ArrayList<PushData> list = new ArrayList<PushData>();
        SQLiteDatabase db = open(context);
        Cursor cursor = db.query("push", new String[] { "json" }, null, null, null, null, "time DESC");
        while (cursor.moveToNext()) {
            try {
                // A row whose JSON fails to parse is skipped, so the list can be shorter than the
                // table.
                list.add(new PushData(new JSONObject(cursor.getString(0))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        db.close();
        return list;
    }

    /** Saves the message's read flag. */
    public void updatePush(Context context, PushData push) {
        SQLiteDatabase db = open(context);
        // Rewrites json and read but not id or time, so the message keeps its place in the time
        // order.
        db.update("push", values(push), "id = ?", new String[] { push.getId() });
        db.close();
    }

    public void deletePush(Context context, PushData push) {
        SQLiteDatabase db = open(context);
        db.delete("push", "id = ?", new String[] { push.getId() });
        db.close();
    }

    private static ContentValues values(PushData push) {
        ContentValues values = new ContentValues();
        values.put("json", push.toJson().toString());
        // Stored as 1 or 0 because SQLite has no boolean type; getMsgPushNoReadCount counts the 0
        // rows.
        values.put("read", push.isRead() ? 1 : 0);
        return values;
    }
}
