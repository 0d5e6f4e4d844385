/*
 * Groups the SDK's shared numeric codes and string identifiers into nested holder classes, so
 * login types, request codes, result codes, language tags and media types are referred to by name
 * instead of by literal.
 */
package com.ug.sdk.common.constants;

public class Constants {
    /**
     * Log tag passed to LLog by the lifecycle manager and the HTTP clients.
     */
    public static final String TAG = "UGSDK";
    public static final String LOG = "LLOG";

    public static class LoginType {
        /**
         * Values are compared as plain ints; no constant uses 8, and _Apple (5) and Apple (12) are
         * distinct codes, so code must not treat them as interchangeable.
         */
        public static final int Visitor = 1;
        public static final int Email = 2;

        //social
        public static final int Google = 3;
        public static final int Facebook = 4;
        public static final int _Apple = 5;
        public static final int Twitter = 6;
        public static final int Line = 7;
        public static final int Huawei = 9;
        public static final int Kakao = 10;
        public static final int Naver = 11;
        public static final int Apple = 12;
    }

    public static class ActivityRequestCode {
        /**
         * Request codes reach listeners unchanged through
         * ActivityLifeCycleManager.onActivityResult; keeping them distinct lets each listener tell
         * which screen a result belongs to.
         */
        public  static final int REQ_MAIN_LOGIN = 7000;
        public static final int REQ_EMAIL_LOGIN = 8000;
        public static final int REQ_REGISTER = 8001;
        public static final int REQ_RESET_PASSWORD = 8002;
        public static final int REQ_VISITOR_UPGRADE = 8003;
    }

    public static class LoginUIStyle {
        public static final int EmailPrimary = 1;
        public static final int SocialPrimary = 2;
    }

    /**
     * Unlike its siblings this nested class is not static, but its members are compile-time
     * constants, so Constants.PayChannelCode.PayPal works without any Constants instance.
     */
    public class PayChannelCode {
        public static final String PayPal = "paypal";
        public static final String Google = "google";
        public static final String Samsung = "samsung";
        public static final String Huawei = "huawei";
        public static final String OneStore = "onestore";
    }

    public static class OrderCheckResult {
        public static final int SUCCESS = 1;
        public static final int FAILED = 2;
        public static final int UNKNOWN = 3;
        public static final int EXISTS = 4;
        public static final int CANCEL = 5;
    }

    public static class LoginCode {
        /**
         * Success is 0 and every failure lies in the 666x range; 6666 is unused and 6668 is listed
         * before 6667, so the order here does not follow the values.
         */
        public static final int LOGIN_SUCCESS = 0;
        public static final int LOGIN_UNKNOWN = 6660;
        public static final int LOGIN_CANCEL = 6661;
        public static final int LOGIN_REQUEST_ERR = 6662;
        public static final int LOGIN_PARSE_FAIL = 6663;
        public static final int LOGIN_NOT_INIT = 6664;
        public static final int LOGIN_GM_CLOSE = 6665;
        public static final int LOGIN_CHANNEL_NOT_INIT = 6668;
        public static final int LOGIN_RETRY_FAILED = 6667;
    }

    public static class StateCode {
        public static final int Success = 0;
        public static final int Cancel = 1;
        public static final int Pending = 2;
        /**
         * Failed is the only negative value, so it can be told apart from the other states by sign
         * alone.
         */
        public static final int Failed = -1;
    }

    public static class Language {
        /**
         * Tags are matched as exact strings, and several languages have two entries, such as id
         * and in, or ko and kr, so a comparison against one will not match the other.
         */
        public static final String LAN_ZH = "zh";   //中文
        public static final String LAN_EN = "en";   //英语
        public static final String LAN_MO = "zh-MO";   //澳门话
        public static final String LAN_HK = "zh-HK";   //繁体字

        public static final String LAN_DE = "de";   //德语
        public static final String LAN_FR = "fr";   //法语
        public static final String LAN_HANT = "zh-Hant";   //繁体字
        public static final String LAN_ID = "id";   //印度尼西亚人

        public static final String LAN_IN = "in";   //印度尼西亚语
        public static final String LAN_JP = "jp";   //日语
        public static final String LAN_KO = "ko";   //韩语
        public static final String LAN_KR = "kr";   //韩语

        public static final String LAN_PT = "pt";   //葡萄牙人
        public static final String LAN_RU = "ru";   //俄罗斯人
        public static final String LAN_ES = "es";   //西班牙语
        public static final String LAN_TH = "th";   //泰语
        public static final String LAN_TW = "zh-TW";
    }

    public static class MineType {
        /**
         * MIME type strings for images and videos.
         */
        public static final String IMAGE_JPEG = "image/jpeg";
        public static final String IMAGE_PNG = "image/png";
        public static final String IMAGE_GIF = "image/gif";
        public static final String VIDEO_3GP = "video/3gpp";
        public static final String VIDEO_3G2 = "video/3gpp2";
        public static final String VIDEO_AVI = "video/x-msvideo";
        public static final String VIDEO_OGV = "video/ogg";
        public static final String VIDEO_WEBM = "video/webm";
        public static final String VIDEO_MPEG = "video/mpeg";
    }
}
