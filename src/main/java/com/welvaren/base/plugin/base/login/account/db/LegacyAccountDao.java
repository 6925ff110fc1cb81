/*
 * Opens the accounts database of the previous SDK version and reads or deletes its rows through
 * the same table code AccountDao uses for the current database. init must run before open, because
 * open calls getWritableDatabase on the helper that init creates.
 */
package com.welvaren.base.plugin.base.login.account.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/** The accounts saved by the previous SDK version ("welvaren_account_v1.db"), read once to copy them over. */
public class LegacyAccountDao {

    private static SQLiteOpenHelper helper;

    /**
     * Synchronized together with the null check, so the helper is created at most once even when
     * several threads call init.
     */
    public static synchronized void init(Context context) {
        if (helper == null) {
            helper = AccountDao.createHelper(context, "welvaren_account_v1.db");
        }
    }

    public static SQLiteDatabase open() {
        return helper.getWritableDatabase();
    }

    public static ArrayList<AccountRecord> queryAll(SQLiteDatabase db) {
        return AccountDao.queryAll(db);
    }

    public static void deleteById(SQLiteDatabase db, String id) {
        AccountDao.deleteById(db, id);
    }
}
