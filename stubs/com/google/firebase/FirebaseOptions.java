// Stand-in for Firebase's com.google.firebase.FirebaseOptions (firebase-common is not served by
// Maven Central): the keys the app configures Firebase with.
package com.google.firebase;

public final class FirebaseOptions {
    private final String apiKey;
    private final String gcmSenderId;

    private FirebaseOptions(String apiKey, String gcmSenderId) {
        this.apiKey = apiKey;
        this.gcmSenderId = gcmSenderId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public static final class Builder {
        private String apiKey;
        private String gcmSenderId;

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setGcmSenderId(String gcmSenderId) {
            this.gcmSenderId = gcmSenderId;
            return this;
        }

        /**
         * Unlike Firebase, whose build throws when no application id is set, this stub checks
         * nothing.
         */
        public FirebaseOptions build() {
            return new FirebaseOptions(apiKey, gcmSenderId);
        }
    }
}
