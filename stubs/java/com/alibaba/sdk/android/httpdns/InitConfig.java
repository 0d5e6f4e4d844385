// Stand-in for Alibaba HTTP-DNS's InitConfig; the system resolver needs none of these settings, so they are not kept.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class InitConfig {

    private InitConfig() {
    }

    public static final class Builder {
        public Builder setRegion(Region region) {
            return this;
        }

        public Builder setContext(Context context) {
            return this;
        }

        public Builder setSecretKey(String secretKey) {
            return this;
        }

        public Builder setAesSecretKey(String aesSecretKey) {
            return this;
        }

        public Builder setEnableHttps(boolean enableHttps) {
            return this;
        }

        public Builder setEnableCacheIp(boolean enableCacheIp) {
            return this;
        }

        public Builder setEnableExpiredIp(boolean enableExpiredIp) {
            return this;
        }

        /**
         * build ignores every setting in this stub and gives an empty config; the library's config
         * carries the builder's settings into HttpDns.init.
         */
        public InitConfig build() {
            return new InitConfig();
        }
    }
}
