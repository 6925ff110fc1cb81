/*
 * Stores one last-login time for each pair of uid and client id in a small SQLite database. init
 * builds the open helper once and must come before getSession. Callers pass the database that
 * getSession returns to queryRecord and saveRecord, which read or upsert the single row keyed on
 * both columns.
 */
package com.welvaren.base.plugin.base.login.account.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Last login time per account and game (SQLite "welvaren_login_record.db"). */
public class LoginRecordDao {

    private static final String TABLE = "login_record";
    private static SQLiteOpenHelper helper;

    public static synchronized void init(Context context) {
        if (helper == null) {
            // Keeps the application context rather than the caller's, so the helper outlives any
            // one screen. The schema is version 1 and onUpgrade does nothing.
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "welvaren_login_record.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // The composite primary key makes each (uid, client_id) pair unique. The
                    // CONFLICT_REPLACE insert in saveRecord relies on this to overwrite the
                    // earlier time.
                    db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                            + " (uid TEXT, client_id TEXT, last_login_time TEXT, PRIMARY KEY (uid, client_id))");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    public static SQLiteDatabase getSession() {
        return helper.getWritableDatabase();
    }

    public static LoginRecord queryRecord(SQLiteDatabase session, String uid, String clientId) {
        // "" + uid turns a null id into the text "null", the same text saveRecord stores, so a
        // lookup matches the row that was saved.
        Cursor c = session.query(TABLE, null, "uid = ? AND client_id = ?", new String[]{"" + uid, "" + clientId}, null, null, null);
        try {
            // No matching row gives null, not an empty record.
            if (!c.moveToFirst()) {
                return null;
            }
            LoginRecord record = new LoginRecord();
            record.lastLoginTime = c.getString(c.getColumnIndexOrThrow("last_login_time"));
            return record;
        } finally {
            // Closed in finally, so the cursor is also released on the early null return.
            c.close();
        }
    }

    public static void saveRecord(SQLiteDatabase session, String uid, String clientId, String lastLoginTime) {
        ContentValues v = new ContentValues();
        v.put("uid", "" + uid);
        v.put("client_id", "" + clientId);
        v.put("last_login_time", lastLoginTime);
        // Replaces any existing row for the same uid and client id, so each pair keeps only its
        // latest time.
        session.insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
