// Stand-in for Google Mobile Ads' ServerSideVerificationOptions: the user id and custom data a reward carries.
package com.google.android.gms.ads.rewarded;

/**
 * This stub lacks the library's public getUserId and getCustomData; values stay in package fields.
 */
public class ServerSideVerificationOptions {

    final String userId;
    final String customData;

    private ServerSideVerificationOptions(String userId, String customData) {
        this.userId = userId;
        this.customData = customData;
    }

    public static final class Builder {
        private String userId;
        private String customData;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(userId, customData);
        }
    }
}
