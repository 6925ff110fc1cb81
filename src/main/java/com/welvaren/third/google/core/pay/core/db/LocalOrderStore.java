/*
 * Keeps one SQLite row per product id for Google orders started on this device. saveOrder derives
 * a key from the order's secretKey, encrypts the callback info with it, signs that encrypted copy
 * and upserts the row. queryOrder reads the row back as a PayRequest with the callback info still
 * encrypted and the stored sign attached, so a caller can check it with OrderKeyUtil.verify under
 * the same key before decrypting. deleteOrder drops the row. One process-wide instance shares the
 * open helper.
 */
package com.welvaren.third.google.core.pay.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvaren.third.google.core.pay.core.model.PayRequest;
import com.welvaren.third.google.core.pay.core.util.OrderKeyUtil;
import com.welvaren.utils.Ut;

/**
 * SQLite copy of the Google orders started on this device, one per product, so a purchase that
 * completes later (app killed, pending payment) is still credited to the right player and role.
 * The callback info is stored AES-encrypted and every row is signed (OrderKeyUtil).
 */
public class LocalOrderStore extends SQLiteOpenHelper {

    private static final String TABLE = "google_order";
    private static LocalOrderStore instance;

    /**
     * Lazily creates the shared instance under the class lock, holding the application context
     * when there is one rather than the caller's context.
     */
    public static synchronized LocalOrderStore getInstance(Context context) {
        if (instance == null) {
            instance = new LocalOrderStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private LocalOrderStore(Context context) {
        // Database version 1; raising the version runs onUpgrade, which drops every stored order.
        super(context, "welvaren_google_order.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // product_id is the primary key, so there is at most one stored order per product.
        db.execSQL("CREATE TABLE " + TABLE + " (product_id TEXT PRIMARY KEY, uid TEXT, server_id TEXT, role_id TEXT,"
                + " role_level TEXT, oauth_token TEXT, secret_key TEXT, callback_info TEXT, sign TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades rebuild the table empty instead of migrating rows.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Keeps the order, replacing an older one of the same product. */
    public void saveOrder(PayRequest order) {
        // The same secretKey always yields the same key, which is what later decryption and
        // OrderKeyUtil.verify rely on.
        String key = OrderKeyUtil.generateKey(order.getSecretKey());
        // The signature below is computed over this copy with the callback info already encrypted,
        // so verify must be given the order as stored, which is what queryOrder returns.
        PayRequest stored = new PayRequest(order.getProductId(), order.getServerId(), order.getUid(), order.getRoleId(),
                order.getRoleLevel(), order.getOauthToken(), order.getSecretKey(), Ut.encryptAES(order.getCallbackInfo(), key));
        ContentValues values = new ContentValues();
        values.put("product_id", stored.getProductId());
        values.put("uid", stored.getUid());
        values.put("server_id", stored.getServerId());
        values.put("role_id", stored.getRoleId());
        values.put("role_level", stored.getRoleLevel());
        values.put("oauth_token", stored.getOauthToken());
        values.put("secret_key", stored.getSecretKey());
        values.put("callback_info", stored.getCallbackInfo());
        values.put("sign", OrderKeyUtil.sign(key, stored));
        // CONFLICT_REPLACE overwrites an earlier order of the same product instead of failing.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored order of the product, its callback info still encrypted; null when none. */
    public PayRequest queryOrder(String productId) {
        // A null product id answers null without touching the database.
        if (productId == null) {
            return null;
        }
        Cursor c = getReadableDatabase().query(TABLE, null, "product_id=?", new String[]{productId}, null, null, null);
        try {
            // No matching row gives null.
            if (!c.moveToFirst()) {
                return null;
            }
            PayRequest order = new PayRequest(c.getString(c.getColumnIndexOrThrow("product_id")),
                    c.getString(c.getColumnIndexOrThrow("server_id")), c.getString(c.getColumnIndexOrThrow("uid")),
                    c.getString(c.getColumnIndexOrThrow("role_id")), c.getString(c.getColumnIndexOrThrow("role_level")),
                    c.getString(c.getColumnIndexOrThrow("oauth_token")), c.getString(c.getColumnIndexOrThrow("secret_key")),
                    c.getString(c.getColumnIndexOrThrow("callback_info")));
            // The constructor takes no sign, so it is set here; without it getSign stays "" and
            // verification would not match.
            order.setSign(c.getString(c.getColumnIndexOrThrow("sign")));
            return order;
        } finally {
            // Runs on every path out of the try, including the early null return.
            c.close();
        }
    }

    public void deleteOrder(String productId) {
        getWritableDatabase().delete(TABLE, "product_id=?", new String[]{productId});
    }
}
