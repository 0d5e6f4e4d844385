package com.ug.sdk.plugin.facebook;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int ug_facebook_app_id = 0x7f0e00c7;
        public static final int ug_facebook_client_token = 0x7f0e00c8;
        public static final int ug_fb_app_name = 0x7f0e00ca;
        public static final int ug_fb_login_protocol_scheme = 0x7f0e00cb;
    }
}
