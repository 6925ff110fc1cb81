/*
 * Keeps saved login accounts in one SQLite table through a single shared helper. init creates the
 * helper once. open hands out the writable database, which callers pass to the query, save and
 * delete methods. read and save map each record to one row, keyed by the autoincrement id, and
 * saving a new record keeps one row per user name.
 */
package com.welvaren.base.plugin.base.login.account.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The saved accounts table (SQLite "welvaren_account_v2.db", table "account"), oldest row first.
 * LegacyAccountDao reads the same table layout from the previous database file.
 */
public class AccountDao {

    /**
     * Package-visible so the legacy reader can use the same table name.
     */
    static final String TABLE = "account";
    /**
     * Null until init runs; open cannot work before init.
     */
    private static SQLiteOpenHelper helper;

    /**
     * Version 1; onCreate builds the table the first time the file is opened. The application
     * context is used so the helper keeps no activity.
     */
    static SQLiteOpenHelper createHelper(Context context, String dbName) {
        return new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, suid TEXT,"
                        + " username TEXT, access_token TEXT, auto_str TEXT, is_tmp_account TEXT, time TEXT,"
                        + " app_name TEXT, package_name TEXT, sign TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Synchronized and null-checked, so repeated init calls reuse the first helper and its
     * database file.
     */
    public static synchronized void init(Context context) {
        if (helper == null) {
            helper = createHelper(context, "welvaren_account_v2.db");
        }
    }

    public static SQLiteDatabase open() {
        return helper.getWritableDatabase();
    }

    /**
     * Rows come oldest first by id, and an empty table gives an empty list. The cursor is closed
     * in finally even if read throws.
     */
    public static ArrayList<AccountRecord> queryAll(SQLiteDatabase db) {
        ArrayList<AccountRecord> list = new ArrayList<AccountRecord>();
        Cursor c = db.query(TABLE, null, null, null, null, null, "id ASC");
        try {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static AccountRecord queryByUsername(SQLiteDatabase db, String username) {
        // "" + username turns null into the text "null". When one name has several rows, id DESC
        // returns the newest, and no match returns null.
        Cursor c = db.query(TABLE, null, "username = ?", new String[]{"" + username}, null, null, "id DESC");
        try {
            return c.moveToFirst() ? read(c) : null;
        } finally {
            c.close();
        }
    }

    /** A row read from the table is updated in place; a new record replaces the rows of its user name. */
    public static void save(SQLiteDatabase db, AccountRecord record) {
        if (record == null) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("suid", record.suid);
        v.put("username", record.username);
        v.put("access_token", record.accessToken);
        v.put("auto_str", record.autoStr);
        v.put("is_tmp_account", record.isTmpAccount);
        v.put("time", record.time);
        v.put("app_name", record.appName);
        v.put("package_name", record.packageName);
        v.put("sign", record.sign);
        // id is 0 for a record never saved; a positive id means it came from read or an earlier
        // insert.
        if (record.id > 0) {
            db.update(TABLE, v, "id = ?", new String[]{String.valueOf(record.id)});
        } else {
            // Deleting first keeps one row per user name. Saving a new record for "a" removes the
            // older "a" rows, and the new row gets a higher id, so it moves to the end of
            // queryAll. If the insert fails, -1 is stored in id.
            deleteByUsername(db, record.username);
            record.id = db.insert(TABLE, null, v);
        }
    }

    public static void deleteById(SQLiteDatabase db, String id) {
        db.delete(TABLE, "id = ?", new String[]{id});
    }

    public static void deleteByUsername(SQLiteDatabase db, String username) {
        db.delete(TABLE, "username = ?", new String[]{"" + username});
    }

    /**
     * getColumnIndexOrThrow throws when a column is missing, so a table with another layout fails
     * at once instead of yielding nulls.
     */
    private static AccountRecord read(Cursor c) {
        AccountRecord r = new AccountRecord();
        r.id = c.getLong(c.getColumnIndexOrThrow("id"));
        r.suid = c.getString(c.getColumnIndexOrThrow("suid"));
        r.username = c.getString(c.getColumnIndexOrThrow("username"));
        r.accessToken = c.getString(c.getColumnIndexOrThrow("access_token"));
        r.autoStr = c.getString(c.getColumnIndexOrThrow("auto_str"));
        r.isTmpAccount = c.getString(c.getColumnIndexOrThrow("is_tmp_account"));
        r.time = c.getString(c.getColumnIndexOrThrow("time"));
        r.appName = c.getString(c.getColumnIndexOrThrow("app_name"));
        r.packageName = c.getString(c.getColumnIndexOrThrow("package_name"));
        r.sign = c.getString(c.getColumnIndexOrThrow("sign"));
        return r;
    }
}
