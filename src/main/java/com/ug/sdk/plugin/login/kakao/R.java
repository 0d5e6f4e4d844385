package com.ug.sdk.plugin.login.kakao;

public final class R {
    private R() {}

    public static final class string {
        public static final int ug_kakao_app_id = 2131624157;
        public static final int ug_kakao_app_key = 2131624158;
        public static final int ug_kakao_login_protocol_scheme = 2131624159;
        private string() {}
    }
}
