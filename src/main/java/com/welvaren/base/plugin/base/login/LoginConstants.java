/*
 * Holds the shared invalid-token string used by the login package.
 */
package com.welvaren.base.plugin.base.login;

public class LoginConstants {

    public static String invalidToken = "invalid_token";

}
