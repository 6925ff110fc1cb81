/*
 * Signs a user in with Google and hands the resulting ID token to a PayListener. init chooses one
 * of two paths by checking whether Google Play services is available: a connected GoogleApiClient
 * for native sign-in, or an empty AppAuth state plus Google's OAuth endpoints for sign-in through
 * the browser. login starts the matching activity with request code 43999 or 43998. The host must
 * pass activity results to onLoginResult, which dispatches on that code. Both paths report 0 with
 * the token under "googleLoginToken", 2 on cancel and 1 on failure. init must run before login,
 * because login and the result handling read the fields it sets.
 */
package com.welvaren.third.google.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.welvaren.third.model.ThirdSdkResult;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.report.ReportManager;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenResponse;

public class GoogleLoginImpl implements ILogin {

    /**
     * Built and connected in init only on the Play services path; login and logout read it there.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Stored by init and used later for the token exchange in handleAuthorizationResponse, which
     * runs after login has returned.
     */
    private Context context;

    //AppAuth fallback, used when Google Play services is unavailable
    private AuthState authState;
    /**
     * Holds the authorization and token endpoints; login builds the browser authorization request
     * from it.
     */
    private AuthorizationServiceConfiguration authServiceConfig;

    /**
     * Returns true once either path is set up; any Throwable is logged and gives false. The ID
     * token here is requested with meta-data key "com.welvaren.google.oauthclientid", a different
     * key from the one the browser path reads in login.
     */
    @Override
    public boolean init(Context context, ThirdSdkResult params, PayListener callback) {
        this.context = context;
        try {
            if (isGmsSupported(context)) {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestProfile()
                        .requestIdToken(Ut.getMetaDataString(context, "com.welvaren.google.oauthclientid"))
                        .build();
                googleApiClient = new GoogleApiClient.Builder(context)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .build();
                // connect() returns before the connection completes, so the client connects in the
                // background while the app waits for login.
                googleApiClient.connect();
            }else{ //no Google Play services, sign in through the browser instead
                // Starts from an empty state; handleAuthorizationResponse updates it first with
                // the authorization response, then with the token response.
                authState = AuthState.jsonDeserialize("{}");
                authServiceConfig = new AuthorizationServiceConfiguration(Uri.parse("https://accounts.google.com/o/oauth2/v2/auth"), Uri.parse("https://www.googleapis.com/oauth2/v4/token"));

            }
            return true;
        } catch (Throwable e) {
            Ut.logCommonE("GoogleLoginImpl", "Google init e: " + e.getMessage());
            Ut.logCommonException("GoogleLoginImpl", e);
        }
        return false;
    }

    /**
     * Looks up the Play services sign-in class by reflection, so a missing dependency gives false
     * instead of a crash.
     */
    @Override
    public boolean hasLib() {
        try {
            Class.forName("com.google.android.gms.auth.api.signin.GoogleSignInOptions");
            return true;
        } catch (ClassNotFoundException e) {
            Ut.logBaseException(e);
        }
        return false;
    }

    /**
     * No method names are handled, so every call returns false.
     */
    public boolean invoke(String method, ThirdSdkResult params, PayListener callback) {
        return false;
    }

    /**
     * The callback is not used here; the outcome arrives later through onLoginResult. An exception
     * on either path is only logged and reported with 203010, and the listener is not told.
     */
    @Override
    public void login(Activity activity, ThirdSdkResult params, PayListener callback) {
        try {
            Ut.logCommonI("GoogleLoginImpl", "start google singin");
            if (isGmsSupported(activity)) {
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                activity.startActivityForResult(signInIntent, 43999);
            }else {
                // Without the Android client ID the browser flow cannot start, so login returns
                // after a log entry.
                if(Ut.isStringEmpty(Ut.getMetaDataString(activity,"com.welvaren.google.android.oauthclientid"))){
                    Ut.logCommonI("GoogleLoginImpl", "google android clienid is empty");
                    return;
                }
                // Requests an authorization code, with a redirect URI built from the package name:
                // package com.example.game gives com.example.game:/oauth2redirect. The browser can
                // only return to the app through that scheme.
                AuthorizationRequest.Builder authRequestBuilder =
                        new AuthorizationRequest.Builder(authServiceConfig, Ut.getMetaDataString(activity,"com.welvaren.google.android.oauthclientid"), "code", Uri.parse(activity.getPackageName() + ":/oauth2redirect"));

                authRequestBuilder.setScopes("openid", "email", "profile");
                AuthorizationRequest req = authRequestBuilder.build();
                AuthorizationService authService = new AuthorizationService(activity);
                Intent authIntent = authService.getAuthorizationRequestIntent(req);
                activity.startActivityForResult(authIntent, 43998);
            }
        }catch (Exception e){
            Ut.logCommonI("GoogleLoginImpl", "google singin e:" + e.toString());
            ReportManager.getInstance().report(203010, e.getMessage());
        }
    }

    @Override
    public void logout() {
        try {
            Auth.GoogleSignInApi.signOut(googleApiClient);
        } catch (Exception e) {

        }
    }

    /**
     * A null callback, or a request code other than 43999 or 43998, leaves the result unhandled.
     */
    @Override
    public void onLoginResult(int requestCode, int responseCode, Intent intent, PayListener callback) {
        if (callback == null) {
            return;
        }

        if (requestCode == 43999) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            Ut.logCommonI("GoogleLoginImpl", "google sign in result:" + result.getStatus().getStatusCode());
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();

                if (acct != null) {
                    ThirdSdkResult params = new ThirdSdkResult();
                    params.put("googleLoginToken", acct.getIdToken());
                    callback.onCallback(0, "google login success", params);
                    Ut.logCommonI("GoogleLoginImpl", "google sign in successful");
                } else {
                    callback.onCallback(1, "google login failed", null);
                    Ut.logCommonE("GoogleLoginImpl", "google sign in successful, but account is null");
                    ReportManager.getInstance().report(203010, "google login successful, but account is null");
                }
            } else {
                // Either signal counts as a cancel and gives 2. Any other failure gives 1 and is
                // reported with the status code and message.
                if (result.getStatus().isCanceled() || result.getStatus().getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    callback.onCallback(2, "google login canceled", null);
                    Ut.logCommonE("GoogleLoginImpl", "google sign in canceled");
                } else {
                    callback.onCallback(1, "google login failed", null);
                    Ut.logCommonE("GoogleLoginImpl", "google sign in failed");
                    ReportManager.getInstance().report(203010, "google login failed: code=" + result.getStatus().getStatusCode() + ",message=" + result.getStatus().getStatusMessage());
                }
            }
        } else if (requestCode == 43998) {
            handleAuthorizationResponse(intent, callback);
        }
    }

    /**
     * Clears the state from init, so login needs a fresh init afterwards.
     */
    public void release() {
        googleApiClient = null;
        authState = null;
        authServiceConfig = null;
    }


    /**
     * Second step of the browser flow. It reads the authorization response or error from the
     * redirect intent and records it in authState. It then exchanges the code for tokens
     * asynchronously and gives the ID token to the listener from the token callback. If init took
     * the Play services path, authState is null: only a report is sent and the listener is never
     * called.
     */
    private void handleAuthorizationResponse(Intent intent, final PayListener listener) {
        if (authState != null) {
            AuthorizationResponse authResponse = AuthorizationResponse.fromIntent(intent);
            AuthorizationException error = AuthorizationException.fromIntent(intent);
            authState.update(authResponse, error);

            // On an error or a missing response the listener is told the login was cancelled or
            // failed.
            if (error != null || authResponse == null) {
                if (error != null) {
                    ReportManager.getInstance().report(203010, "google login error:"+error.getMessage());
                }
                // Only user cancellation maps to 2. When error is null but the response is
                // missing, equals(null) is false, so the listener gets 1.
                if (AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW.equals(error)) {
                    listener.onCallback(2, "google login canceled", null);
                } else {
                    listener.onCallback(1, "google login failed", null);
                }
                return;
            }

            Ut.logCommonI("Handled Authorization Response");
            // Built from the context stored in init, not from an activity.
            AuthorizationService service = new AuthorizationService(context);
            service.performTokenRequest(authResponse.createTokenExchangeRequest(), new AuthorizationService.TokenResponseCallback() {
                @Override
                public void onTokenRequestCompleted(TokenResponse tokenResponse, AuthorizationException exception) {
                    if (exception != null) {
                        listener.onCallback(1, "google login failed", null);
                        ReportManager.getInstance().report(203010, exception.error);
                    } else {
                        if (tokenResponse != null) {
                            Ut.logCommonI("Token Response received");
                            // Adds the tokens to authState next to the earlier authorization
                            // response.
                            authState.update(tokenResponse, exception);
                            ThirdSdkResult params = new ThirdSdkResult();
                            // Uses the same key as the Play services path, so callers read the
                            // token the same way on either path.
                            params.put("googleLoginToken", tokenResponse.idToken);
                            listener.onCallback(0, "google login success", params);
                            Ut.logCommonI("GoogleLoginImpl", "google sign in successful");
                        }else{
                            listener.onCallback(1, "google login failed", null);
                            ReportManager.getInstance().report(203010, "google login failed: response is null");
                        }
                    }
                }
            });
        } else {
            ReportManager.getInstance().report(203010, "google login failed: authState is null");
        }
    }

    /**
     * Only ConnectionResult.SUCCESS counts as supported; any other status selects the browser
     * path. A null context returns true, which selects the Play services path.
     */
    private boolean isGmsSupported(Context context) {
        if (context == null) {
            return true;
        }
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (status == ConnectionResult.SUCCESS) {
            Ut.logCommonI("GoogleLoginImpl", "gms supported");
            return true;
        }
        Ut.logCommonI("GoogleLoginImpl", "gms is not supported");
        return false;
    }
}
