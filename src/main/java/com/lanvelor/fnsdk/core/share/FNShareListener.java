/*
 * Share result; FNShare itself calls onFail when no channel serves the target.
 */
package com.lanvelor.fnsdk.core.share;

public interface FNShareListener {
    void onSucceed(FNShareItem item);

    void onFail(FNShareItem item, String msg);
}
