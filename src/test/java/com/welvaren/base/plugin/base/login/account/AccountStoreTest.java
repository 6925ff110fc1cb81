/*
 * Registers two email accounts after the first start's guest, so the account table holds three
 * rows. AccountStore and a direct AccountDao connection read that same table. The test copies one
 * row's suid onto another row and checks two things: the store then returns only the untouched
 * email account, and the tampered row is gone from the table.
 */
package com.welvaren.base.plugin.base.login.account;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sg.pf.GameTestBase;
import com.welvaren.base.plugin.base.login.LoginDriver;
import com.welvaren.base.plugin.base.login.account.db.AccountDao;
import com.welvaren.base.plugin.base.login.account.db.AccountInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The saved accounts on SQLite: stored encrypted, and a row whose check fails is dropped and deleted. */
public class AccountStoreTest extends GameTestBase {

    private static List<String> names(List<AccountInfo> accounts) {
        List<String> out = new ArrayList<>();
        for (AccountInfo a : accounts) {
            out.add(a.userName);
        }
        return out;
    }

    @Test
    public void aTamperedRowIsDroppedAndDeleted() throws Exception {
        LoginDriver.registerEmail("keep@mail.example", "secret12");
        LoginDriver.switchToLoginView();
        LoginDriver.clickText("郵件");
        LoginDriver.clickText("註冊新帳號");
        LoginDriver.fillEmailForm("taken@mail.example", "secret12");
        LoginDriver.clickText("註冊");
        awaitReply(1, 15000);
        AccountStore store = new AccountStore(game);
        // The store returns two saved accounts although the table holds three rows, so the guest's
        // row is not among those it returns.
        assertEquals(2, store.getAccounts().size());

        SQLiteDatabase db = AccountDao.open();
        List<String[]> rows = new ArrayList<>();
        // Ordered by id, so index 0 is the guest and indexes 1 and 2 are the accounts in login
        // order.
        try (Cursor c = db.query("account", new String[]{"id", "suid", "username"}, null, null, null, null, "id ASC")) {
            while (c.moveToNext()) {
                rows.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
            }
        }
        // The guest of the first start, then the two accounts in the order they logged in.
        assertEquals(3, rows.size());
        for (String[] row : rows) {
            // No stored username contains "@", so the email names are not kept as typed.
            assertFalse("stored in clear: " + row[2], row[2].contains("@"));
        }
        // The last account's row takes the first account's uid.
        ContentValues v = new ContentValues();
        v.put("suid", rows.get(1)[1]);
        // Giving the last row the first account's suid makes its check fail on the next read.
        db.update("account", v, "id = ?", new String[]{rows.get(2)[0]});

        // Reading again runs the check, and the tampered row is left out of the result.
        List<String> left = names(store.getAccounts());
        assertEquals(1, left.size());
        assertTrue(left.contains("keep@mail.example"));
        // A fresh connection shows the row was removed from the table and not only filtered out:
        // three rows become two.
        try (Cursor c = AccountDao.open().query("account", null, null, null, null, null, null)) {
            assertEquals("the tampered row is deleted", 2, c.getCount());
        }
    }
}
