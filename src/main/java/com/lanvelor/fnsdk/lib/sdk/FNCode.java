package com.lanvelor.fnsdk.lib.sdk;

/**
 * Result codes handed to the game's FNBack: 1 success, -1 failure; the login-state callback also
 * uses -2 (cancel), 3 (switched account) and 5 (logged out).
 */
public class FNCode {
    public static final int SUCC = 1;
    public static final int FAIL = -1;
    public static final int CANCEL = -2;
    public static final int SWITCH_SUCC = 3;
    public static final int LOGOUT_SUCC = 5;

    /**
     * Only 1 is success; SWITCH_SUCC and LOGOUT_SUCC return false here.
     */
    public static boolean isSucc(int code) {
        return code == SUCC;
    }
}
