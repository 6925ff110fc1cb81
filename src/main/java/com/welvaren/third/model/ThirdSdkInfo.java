/*
 * Holds a third-party SDK's name, key, enabled flag and list of configured function names, which
 * subclasses query in refreshState to derive their per-function flags.
 */
package com.welvaren.third.model;

import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ThirdSdkInfo {

    public String sdkName;
    public String sdkKey;

    // SDK是否启用
    public volatile boolean useSdk;

    /**
     * Duplicates are allowed, and hasFunc skips empty entries.
     */
    private final List<String> funcs;

    public Object userData;

    public ThirdSdkInfo(String sdkName, String sdkKey, boolean isUse) {
        this.sdkName = sdkName;
        this.sdkKey = sdkKey;
        this.useSdk = isUse;
        funcs = new ArrayList<>();
    }

    /**
     * 增加功能点
     */
    public void addFuncs(String... funcs) {
        this.funcs.addAll(Arrays.asList(funcs));
    }

    /**
     * 删除功能点
     */
    public void removeFuncs(String... funcs) {
        for (String item : funcs) {
            // List.remove drops only the first matching entry per argument, so a name added twice
            // survives one removal.
            this.funcs.remove(item);
        }
    }

    /**
     * 清空功能点
     */
    public void clearFuncs() {
        funcs.clear();
    }

    /**
     * 判断是否有相关功能点
     */
    public boolean hasFunc(String funcKey) {
        if (funcKey == null) {
            return false;
        }

        for (String item : funcs) {
            // Comparison ignores case; for example, hasFunc("FUNCLOGIN") is true for a stored
            // "funcLogin".
            if (!Ut.isStringEmpty(item) && item.equalsIgnoreCase(funcKey)) {
                return true;
            }
        }
        return false;
    }

    public abstract void refreshState();
}
