package com.lanvelor.fnsdk.core.entity;

/**
 * FNSDK.toFN copies uid, name and ext unchanged into the game's FNParam.
 */
public class SsjjFNUser {
    public String uid;
    public String name;
    /** JSON object text with the platform's extra login fields. */
    public String ext;
}
