package com.xxx.sdk.ad.admob;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int ug_ad_app_id = 2131624088;

        private string() {
        }
    }
}
