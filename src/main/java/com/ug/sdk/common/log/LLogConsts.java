/*
 * Holds the string constants shared by the logging code: the tag, record levels, method, state and
 * result labels, event names and numeric codes. L_DEBUG and L_ERROR are the values
 * LLog.log(String, LLogInfo) compares against a record's level, and LLog itself fills in EVENT_LOG
 * and EVENT_CRASH. Each code is built by concatenating strings: a tag, a module digit and a
 * two-digit suffix. All are compile-time constants, so Java inlines them into the classes that use
 * them, and those classes must be recompiled after a value changes.
 */
package com.ug.sdk.common.log;

public class LLogConsts {
    /**
     * Used as the tag for android.util.Log output and as the tag LLog passes when it logs the
     * records it builds.
     */
    public static final String TAG = "UGSDK";

    //LLog Level
    public final static String L_STACK = "stack";
    /**
     * Lowercase and matched case-sensitively by LLog.log, unlike the uppercase DEBUG, INFO and
     * ERROR names read from meta-data, which are compared ignoring case.
     */
    public final static String L_ERROR = "error";
    public final static String L_DEBUG = "debug";
    /**
     * LLog.log acts only on debug and error records, so a record carrying info or warning is
     * dropped there.
     */
    public final static String L_INFO = "info";
    public final static String L_WARN = "warning";
    //LLog Method
    public final static String METHOD_INSTALL = "ug_sdk_install";
    public final static String METHOD_COVER_INSTALL = "ug_sdk_cover_install";
    public final static String METHOD_FIRST_INIT_BEGIN = "ug_sdk_first_init_begin";
    public final static String METHOD_FIRST_INIT_END = "ug_init_first_end";
    public final static String METHOD_UNITY_INIT_END = "ug_init_end";
    public final static String METHOD_FIRST_INIT_SUCCESS = "ug_sdk_first_init_success";
    public final static String METHOD_FIRST_ENTER_SUCCESS = "ug_sdk_first_enter_success";
    public final static String METHOD_FIRST_LOGIN = "first_login";
    public final static String METHOD_UNITY_LOGIN_SUCCESS = "octopus_login_success";
    public final static String METHOD_OC_FIRST_LOGIN_SUCCESS = "octopus_first_login_success";
    public final static String METHOD_UG_FIRST_LOGIN_SUCCESS = "ug_sdk_first_login";
    //LLog State
    public final static String STATE_START = "start";
    public final static String STATE_END = "end";
    //LLog Result
    public final static String RESULT_SUCCESS = "success";
    public final static String RESULT_FAILED = "fail";

    //LLog Event
    public final static String EVENT_CREATE_TICKET = "createTicket";
    public final static String EVENT_LOGIN = "login";
    public final static String EVENT_HTTP = "Http";
    public final static String EVENT_REQUEST = "request";
    public final static String EVENT_INIT = "init";
    public final static String EVENT_PAY = "pay";
    public final static String EVENT_LOGOUT = "logout";
    public final static String EVENT_SWITCH = "switch";
    /**
     * Set as the event name of the record LLog builds for an uncaught exception.
     */
    public final static String EVENT_CRASH = "Crash";
    public final static String EVENT_BIND = "bind";
    public final static String EVENT_QUERY_PRODUCTS = "fetch";
    public final static String EVENT_QUERY_REGION = "queryRegion";
    public final static String EVENT_AD_EVENT = "ad";
    /**
     * Default event name used by the short log and logE overloads.
     */
    public final static String EVENT_LOG = "LOG";
    public final static String EVENT_UNITY_CALL = "call";
    public final static String EVENT_UNITY_CALL_BACK = "callback";
    public final static String EVENT_SET_USER_EXTRA_INFO = "setUserExtraInfo";
    public final static String EVENT_SHOW_ACCOUNT_CENTER = "center";


    //THIRD MODULE
    public final static String EVENT_PLUGIN_EVENT = "plugin";
    public final static String EVENT_WEB = "web";
    public final static String EVENT_PROTOCAL_EVENT = "protocal";
    public final static String EVENT_SUBMIT_EVENT = "analytics";
    public final static String EVENT_OTHER_EVENT = "other";


    public static final String CODE_UG_TAG = "91";
    public static final String CODE_OC_TAG = "90";

    //code定义
    public static final String CODE_GA_TAG = "92";
    /**
     * Single module digits, appended to CODE_GA_TAG below.
     */
    public static final String MODULE_GA_COMMON = "0";
    public static final String MODULE_GA_INIT = "1";
    public static final String MODULE_GA_LOGIN = "2";
    public static final String MODULE_GA_SWITCH = "3";
    public static final String MODULE_GA_PAY = "4";
    public static final String MODULE_GA_QUERY = "5";
    public static final String MODULE_GA_CUSTOM = "6";


    /**
     * String concatenation, not addition: CODE_GA_INIT is "92" + "1", giving "921".
     */
    public static final String CODE_GA_INIT = CODE_GA_TAG + MODULE_GA_INIT;
    public static final String CODE_GA_LOGIN = CODE_GA_TAG + MODULE_GA_LOGIN;
    public static final String CODE_GA_SWITCH = CODE_GA_TAG + MODULE_GA_SWITCH;
    public static final String CODE_GA_PAY = CODE_GA_TAG + MODULE_GA_PAY;
    public static final String CODE_GA_CUSTOM = CODE_GA_TAG + MODULE_GA_CUSTOM;
    public static final String CODE_GA_COMMON = CODE_GA_TAG + MODULE_GA_COMMON;

    /**
     * A two-digit suffix completes each code: CODE_GA_INIT + "01" gives "92101", and + "51" gives
     * "92151".
     */
    public static final String CODE_GA_INIT_SUCCESS = CODE_GA_INIT + "01";
    public static final String CODE_GA_INIT_FAILED = CODE_GA_INIT + "51";

    public static final String CODE_GA_LOGIN_SUCCESS = CODE_GA_LOGIN + "01";
    public static final String CODE_GA_LOGIN_FAILED = CODE_GA_LOGIN + "51";
    /**
     * An alias with the same value as CODE_GA_LOGIN_FAILED, "92251".
     */
    public static final String CODE_GA_LOGIN_FAILED_FOR_NULL = CODE_GA_LOGIN_FAILED;
    public static final String CODE_GA_LOGIN_FAILED_FOR_VERSION_UPDATE = CODE_GA_LOGIN + "52";
    public static final String CODE_GA_LOGIN_FAILED_FOR_DEVICE_NOT_SUPPORT = CODE_GA_LOGIN + "53";

    public static final String CODE_GA_PAY_SUCCESS = CODE_GA_PAY + "01";
    /**
     * Pay failure codes run from "92455" to "92463" and are declared out of numeric order.
     */
    public static final String CODE_GA_PAY_USER_NOT_LOGIN = CODE_GA_PAY + "56";
    public static final String CODE_GA_PAY_PRODUCT_DEVICE_NOT_SUPPORT = CODE_GA_PAY + "55";
    public static final String CODE_GA_PAY_PRODUCT_IS_NULL = CODE_GA_PAY + "57";
    public static final String CODE_GA_PAY_PRODUCT_IS_QUERYING = CODE_GA_PAY + "58";
    public static final String CODE_GA_PAY_PRODUCT_ID_NULL = CODE_GA_PAY + "59";
    public static final String CODE_GA_PAY_USER_LOGIN_FIRST = CODE_GA_PAY + "60";
    public static final String CODE_GA_PAY_ORDER_IS_PAYING = CODE_GA_PAY + "61";
    public static final String CODE_GA_PAY_NO_PAY_CHANNEL = CODE_GA_PAY + "63";
    public static final String CODE_GA_PAY_USER_LOGIN_MARKET_FIRST = CODE_GA_PAY + "62";

    public static final String CODE_GA_QUERY_PRODUCT_SUCCESS = CODE_GA_TAG + MODULE_GA_QUERY + "01";


    public static final String CODE_GA_SWITCH_SUCCESS = CODE_GA_SWITCH + "01";

    /**
     * CODE_GA_COMMON + "01" gives "92001".
     */
    public static final String CODE_GA_COMMON_USER_NOT_LOGIN = CODE_GA_COMMON + "01";
}
