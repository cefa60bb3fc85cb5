/*
 * A singleton made by init. It wraps one preferences file and one SQLite database holding a
 * userinfos table keyed by userid. Contacts are read all at once, inserted one at a time with any
 * row of the same id replaced, and deleted all together.
 */
package com.fendarix.wyapps.student.rongcloud;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fendarix.wyapps.student.rongcloud.database.UserInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's own context: its preferences (token, cookie, user) and the contacts stored on the
 * device. getInstance() is null until init.
 */
public class RyContext {

    /**
     * Each init call builds a new instance and replaces the previous one.
     */
    private static RyContext instance;

    private final Context context;
    private final SharedPreferences preferences;
    private final SQLiteOpenHelper dbHelper;

    private RyContext(Context context) {
        this.context = context;
        // The preferences and the helper are created once per instance. The database file is
        // opened lazily on the first getReadableDatabase or getWritableDatabase call.
        this.preferences = context.getSharedPreferences("rongcloud", Context.MODE_PRIVATE);
        this.dbHelper = new SQLiteOpenHelper(context, "rongcloud_users.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // This runs only when the database file is first created. The userid primary key
                // is what lets CONFLICT_REPLACE replace a contact.
                db.execSQL("CREATE TABLE userinfos (userid TEXT PRIMARY KEY, username TEXT, portrait TEXT, status TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static void init(Context context) {
        // The application context is used when there is one, so the singleton holds no activity.
        instance = new RyContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static RyContext getInstance() {
        return instance;
    }

    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    public List<UserInfos> loadAllUserInfos() {
        List<UserInfos> list = new ArrayList<UserInfos>();
        // There is no selection and no ordering, so this returns every row in the order SQLite
        // gives it.
        Cursor c = dbHelper.getReadableDatabase().query("userinfos",
                new String[]{"userid", "username", "portrait", "status"}, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                UserInfos u = new UserInfos();
                // Column indexes follow the order of the projection above.
                u.setUserid(c.getString(0));
                u.setUsername(c.getString(1));
                u.setPortrait(c.getString(2));
                u.setStatus(c.getString(3));
                list.add(u);
            }
        } finally {
            // The finally block closes the cursor even if reading a row throws.
            c.close();
        }
        return list;
    }

    public void insertOrReplaceUserInfos(UserInfos userInfos) {
        ContentValues values = new ContentValues();
        values.put("userid", userInfos.getUserid());
        values.put("username", userInfos.getUsername());
        values.put("portrait", userInfos.getPortrait());
        values.put("status", userInfos.getStatus());
        // A row with the same userid is replaced whole, and null fields are stored as NULL.
        dbHelper.getWritableDatabase().insertWithOnConflict("userinfos", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteUserInfos() {
        // A null where clause deletes every row.
        dbHelper.getWritableDatabase().delete("userinfos", null, null);
    }
}
