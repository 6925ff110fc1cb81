/*
 * Handles taps on the welcome-back login page. onClick acts only when the page id is the
 * welcome-back page, and then picks a branch by action id. Most branches go through the shared
 * BaseLoginAdapterImpl singleton: they open another login view, start a third-party sign-in,
 * auto-login a saved account, or delete a saved account. The close branches dismiss the dialog and
 * then notify the cancel listener that the caller stored in params. Third-party sign-ins report
 * back through PayListener callbacks, which pass the returned token to the adapter.
 */
package com.welvaren.base.plugin.base.login.view.welcome;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.account.AccountStore;
import com.welvaren.base.plugin.base.login.account.db.AccountInfo;
import com.welvaren.base.plugin.base.login.ui.type.LoginTypes;
import com.welvaren.base.plugin.base.login.ui.listener.LoginCancelListener;
import com.welvaren.base.plugin.base.login.view.base.LoginViewBase;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;

public class WelcomeClickHandler extends LoginViewBase<WelcomeViewHolder> {

    public WelcomeClickHandler(Context context, WelcomeViewHolder holder) {
        super(context, holder);
    }

    @Override
    public void onClick(int p, int action, boolean isLandscape, SsjjHaiWaiParams params) {
        if (p == LoginTypes.pageWelBack()) {
            if (action == LoginTypes.actionBindRegAccount()) {
                showBindRegAccount();
            } else if (action == LoginTypes.actionGoogleLogin()) {
                loginWithGoogle();
            } else if (action == LoginTypes.actionFacebookLogin()) {
                loginWithFacebook();
            } else if (action == LoginTypes.actionIosLogin()) {
                loginWithIos();
            } else if (action == LoginTypes.actionVkLogin()) {
                loginWithVk();
            } else if (action == LoginTypes.actionTwitterLogin()) {
                loginWithTwitter();
            } else if (action == LoginTypes.actionHuaWeiLogin()) {
                loginWithHuaWei();
            } else if (action == LoginTypes.actionSwitchAccount()) {
                switchAccount();
            } else if (action == LoginTypes.actionClose()) {
            	close((LoginCancelListener) params.getObj("listener"));
            } else if (action == LoginTypes.actionUserLogin()) {
                String userName = params.get("userName");
                // An empty userName, or any adapter call type other than 2, closes the dialog
                // instead of logging in.
                if (Ut.isStringEmpty(userName) || BaseLoginAdapterImpl.getInstance().getCallType() != 2) {
                	close((LoginCancelListener) params.getObj("listener"));
                } else {
                    AccountInfo user = null;
                    // If the picked name is the current user, the temp stored account wins and the
                    // normal one is the fallback. Any other name is looked up in the full
                    // saved-account list.
                    if (userName.equals(BaseLoginAdapterImpl.getInstance().getUserInfo().userName)) {
                        user = BaseLoginAdapterImpl.getInstance().getUserManager().loadAccount(AccountStore.typeTemp);
                        if (user == null) {
                            user = BaseLoginAdapterImpl.getInstance().getUserManager().loadAccount(AccountStore.typeNormal);
                        }
                    } else {
                        user = AccountStore.findAccount(BaseLoginAdapterImpl.getInstance().getAllUserList(), userName);
                    }
                    BaseLoginAdapterImpl.getInstance().autoLogin(context, user, false);
                }
            } else if (action == LoginTypes.actionDeleteUser()) {
            	if (params == null) {
            		return;
            	}
            	Object deleteUser = params.getObj("deleteUser");
            	if (deleteUser instanceof AccountInfo) {
            		deleteUser((AccountInfo)deleteUser);
            	}
            }
        }
    }

	/**
	 * Signs out of the Google, Facebook and VK sessions, then shows the full login view. No HuaWei
	 * logout happens here.
	 */
	private void switchAccount() {
		GoogleEntry.getInstance().logout();
		FacebookEntry.getInstance().logout();
		VkEntry.getInstance().logout();
		BaseLoginAdapterImpl.getInstance().showLoginView();
	}
    
    private void showBindRegAccount() {
        BaseLoginAdapterImpl.getInstance().showBindRegAccountView();
    }

    private void loginWithGoogle() {
        // Stores 5 in the adapter's static Google login type before the sign-in starts. The VK and
        // HuaWei flows below store the same 5, and iOS and Twitter pass 5 as an argument.
        BaseLoginAdapterImpl.sGLoginType = 5;
        GoogleEntry.getInstance().logout();
        // The cast requires context to be an Activity, otherwise a ClassCastException is thrown.
        GoogleEntry.getInstance().login((Activity)context);
    }

    private void loginWithFacebook() {
        BaseLoginAdapterImpl.sFBLoginType = 5;
        FacebookEntry.getInstance().logout();
        FacebookEntry.getInstance().login((Activity)context, new PayListener() {
            @Override
            public void onCallback(int code, String msg, ThirdSdkResult result) {
                // Only code 0 with a non-empty facebookLoginToken reaches fbLogin. Code 1 shows
                // msg as a toast, and any other code is ignored.
                if (code == 0) {
                    if (result != null) {
                        String fbToken = result.getValue("facebookLoginToken");
                        if (!Ut.isStringEmpty(fbToken)) {
                            BaseLoginAdapterImpl.getInstance().fbLogin(fbToken);
                        }
                    }
                } else if (code == 1) {
                	Ut.toastMsg(context, msg);
                }
            }
        });
    }

    private void loginWithIos() {
        BaseLoginAdapterImpl.getInstance().showIosLoginView(context, 5);
    }
    
    private void loginWithVk() {
    	BaseLoginAdapterImpl.sVKLoginType = 5;
    	VkEntry.getInstance().logout();
    	VkEntry.getInstance().login((Activity)context);
    }
    
    private void loginWithTwitter() {
        BaseLoginAdapterImpl.getInstance().showTwitterLoginView(context, 5);
    }
    
    private void loginWithHuaWei() {
    	BaseLoginAdapterImpl.sHuaWeiLoginType = 5;
    	HuaWeiEntry.getInstance().login((Activity)context, new PayListener() {
			
			@Override
			public void onCallback(int result, String errorMsg, ThirdSdkResult response) {
				// Unlike the Facebook callback, every non-zero result here shows errorMsg. A zero
				// result with a missing or empty huaWeiToken does nothing.
				if (result == 0) {
					if (response != null && !Ut.isStringEmpty(response.getValue("huaWeiToken"))) {
						String token = response.getValue("huaWeiToken");
						BaseLoginAdapterImpl.getInstance().huaWeiLogin(token);
					}
				} else {
					Ut.toastMsg(context, errorMsg);
				}
			}
		});
    }
    
    /**
     * Dismisses the dialog first and only then calls onCancel. A null listener means the dialog is
     * only dismissed.
     */
    private void close(LoginCancelListener listener) {
    	BaseLoginAdapterImpl.getInstance().dismiss();
    	if (listener != null) {
			listener.onCancel();
		}
    }
    
    private void deleteUser(AccountInfo user) {
    	// Both adapter list flags are reset before the null check, so they are cleared even when
    	// no account is removed.
    	BaseLoginAdapterImpl.getInstance().setHasEmailUserList(false);
		BaseLoginAdapterImpl.getInstance().setHasAllUserList(false);
		AccountStore store = BaseLoginAdapterImpl.getInstance().getUserManager();
    	if (user != null) {
			store.removeAccount(user);
			// Clear the stored normal account if it is the one being deleted
			AccountInfo cachedUser = store.loadAccount(AccountStore.typeNormal);
			// The uids are compared as text ignoring case, with user.uid turned into a string
			// first. For example, "ab12" matches a cached "AB12", which clears the stored normal
			// account.
			if (cachedUser != null && ("" + user.uid).equalsIgnoreCase(cachedUser.uid)) {
				store.putAccountInfo((AccountInfo) null, AccountStore.typeNormal);
			}
		}
    }

}
