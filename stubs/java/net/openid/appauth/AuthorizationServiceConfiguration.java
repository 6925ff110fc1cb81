// Stand-in for AppAuth's net.openid.appauth.AuthorizationServiceConfiguration.
package net.openid.appauth;

import android.net.Uri;

public class AuthorizationServiceConfiguration {
    /**
     * Both endpoints are discarded, while AppAuth keeps them.
     */
    public AuthorizationServiceConfiguration(Uri authorizationEndpoint, Uri tokenEndpoint) {
    }
}
