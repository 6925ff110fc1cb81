/*
 * Two-way result callback: onSuccess with no data, or onFailed with a message.
 */
package com.lanvelor.fnsdk.tool.catappult.core.interfaces;

public interface IConnectListener {
    void onSuccess();

    void onFailed(String msg);
}
