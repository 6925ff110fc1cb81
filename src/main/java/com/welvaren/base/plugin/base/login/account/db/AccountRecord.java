/*
 * Holds one saved account row as plain public fields. The copy constructor duplicates it field by
 * field, and isTempAccount reads the guest flag.
 */
package com.welvaren.base.plugin.base.login.account.db;

/** One saved account row as stored (AccountStore encrypts and signs the fields). */
public class AccountRecord {

    public long id;
    public String suid;
    public String username;
    public String accessToken;
    public String autoStr;
    public String isTmpAccount;
    public String time;
    public String appName;
    public String packageName;
    public String sign;

    public AccountRecord() {
    }

    /**
     * Copies all ten fields one by one. The strings are shared references, which is enough because
     * String is immutable.
     */
    public AccountRecord(AccountRecord other) {
        id = other.id;
        suid = other.suid;
        username = other.username;
        accessToken = other.accessToken;
        autoStr = other.autoStr;
        isTmpAccount = other.isTmpAccount;
        time = other.time;
        appName = other.appName;
        packageName = other.packageName;
        sign = other.sign;
    }

    public boolean isTempAccount() {
        // Only the exact string "1" counts as a guest; null, "0" or any other value gives false.
        return "1".equals(isTmpAccount);
    }
}
