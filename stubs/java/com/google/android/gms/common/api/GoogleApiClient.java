// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    /** The stand-in needs no connection to Play services. */
    public void connect() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * The API and its options are dropped; Play services adds them to the client it builds.
         */
        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
