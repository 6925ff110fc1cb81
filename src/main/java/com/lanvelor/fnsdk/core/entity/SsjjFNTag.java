/*
 * Three platform function names; each string matches the text after its field's FUNC_ prefix.
 */
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNTag {
    public static final String FUNC_switchUser = "switchUser";
    public static final String FUNC_showPlatformExitDialog = "showPlatformExitDialog";
    public static final String FUNC_showGameCenter = "showGameCenter";
}
