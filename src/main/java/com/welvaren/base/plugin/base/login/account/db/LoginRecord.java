package com.welvaren.base.plugin.base.login.account.db;

/** When an account last logged in to a game (client id) on this device. */
public class LoginRecord {

    /** Epoch seconds. */
    public String lastLoginTime;
}
