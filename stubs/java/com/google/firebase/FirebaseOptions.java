// Stand-in for Firebase's com.google.firebase.FirebaseOptions.
package com.google.firebase;

public final class FirebaseOptions {

    public static final class Builder {
        public Builder setApiKey(String apiKey) {
            return this;
        }

        public Builder setApplicationId(String applicationId) {
            return this;
        }

        public Builder setDatabaseUrl(String databaseUrl) {
            return this;
        }

        public Builder setGcmSenderId(String gcmSenderId) {
            return this;
        }

        /**
         * The set values are dropped here, while Firebase fails to build without an application
         * id.
         */
        public FirebaseOptions build() {
            return new FirebaseOptions();
        }
    }
}
