// Stand-in for Huawei Account Kit's com.huawei.hms.support.account.service.AccountAuthService.
package com.huawei.hms.support.account.service;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.result.AuthAccount;

/**
 * Sign-in authorizes {@link #accountId} with the authorization code "huawei:&lt;account id&gt;",
 * or fails as cancelled while {@link #cancelSignIn} is set.
 */
public class AccountAuthService {
    public static volatile boolean cancelSignIn;
    public static volatile String accountId = "1001";

    /**
     * Succeeds unless cancelled; Account Kit fails a silent sign-in the user never authorized.
     */
    public Task<AuthAccount> silentSignIn() {
        if (cancelSignIn) {
            return new Task<>(null, new Exception("huawei sign in cancelled"));
        }
        return new Task<>(new AuthAccount("huawei:" + accountId), null);
    }
}
