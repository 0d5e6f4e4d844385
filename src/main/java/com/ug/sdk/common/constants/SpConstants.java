/*
 * Holds the key names under which SDK settings and device or tracking identifiers are stored
 * locally; a value can only be read back with the same constant that was used to write it.
 */
package com.ug.sdk.common.constants;

public class SpConstants {
    public static final String CLASS_SDK = "sdk";

    // sandbox
    public static final String IS_SAND_BOX = "is_sandbox";
    // 是否切韩语
    public static final String SWITCH_TO_KOREAN = "is_switch_kr";
    // 是否显示日志
    public static final String SWITCH_SHOW_LOG = "is_show_log";

    // 本地配置是否显示日志
    public static final String UG_SHOW_LOG = "show_local_log";

    public static final String SP_UG_DEVICE_ID = "ug_device_id";
    // 用于原生推送
    public static final String SP_UG_FCM_TOKEN = "ug_fcm_token";
    public static final String SP_UG_FCM_ID = "ug_fcm_id";
    // 用于Adjust归因
    public static final String SP_UG_ADJUST_ID = "ug_adjust_id";
    // 用于归因追踪
    public static final String SP_UG_AFID = "ug_af_id";
    // 用于google归因追踪
    public static final String SP_UG_GOOGLE_ID = "ug_google_id";
    public static final String SP_UG_SESSION_ID = "ug_session_id";

    public static final String SP_LOCAL_INIT_PARAM = "local_init_param";
}
