/*
 * Builds structured LLogInfo records and hands them to LLog.log(tag, info). Each shorter log or
 * logE overload fills its missing trailing fields with empty strings and delegates to the next
 * longer one. The chain ends in the seven-argument form, which fills the record and stamps it with
 * the current time. logE differs only by setting the level to "error".
 */
package com.ug.sdk.common.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LLogTest {

    /**
     * One formatter is shared for the log time: 24-hour clock with milliseconds, with its locale
     * fixed when the class loads.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    public static void log(String tag, String msg) {
        try {
            // The message becomes the msg field and the method is an empty string; the tag goes to
            // LLog.log unchanged.
            log(tag, "", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void log(String tag, String method, String msg) {
        try {
            log(tag, method, "", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void log(String tag, String method, String code, String msg) {
        try {
            log(tag, method, code, msg, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void log(String tag, String method, String code, String msg, String type) {
        try {
            log(tag, method, code, msg, type, "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All six fields are set, using the empty strings supplied by the shorter overloads. The level
     * is not set here, which is the only difference from logE.
     */
    public static void log(String tag, String method, String code, String msg, String type, String result, String state) {
        try {
            LLogInfo logInfo = new LLogInfo();
            logInfo.setMethod(method);
            logInfo.setCode(code);
            logInfo.setMsg(msg);
            logInfo.setType(type);
            logInfo.setResult(result);
            logInfo.setState(state);
            // The time is taken as the record is built, just before it is handed on.
            logInfo.setLogTime(sdf.format(new Date()));
            LLog.log(tag, logInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void logE(String tag, String msg) {
        try {
            logE(tag, "", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void logE(String tag, String method, String msg) {
        try {
            logE(tag, method, "", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logE(String tag, String method, String code, String msg) {
        try {
            logE(tag, method, code, msg, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logE(String tag, String method, String code, String msg, String type) {
        try {
            logE(tag, method, code, msg, type, "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the seven-argument log, with level "error". Any exception, including one from
     * LLog.log, is printed and not thrown.
     */
    public static void logE(String tag, String method, String code, String msg, String type, String result, String state) {
        try {
            LLogInfo logInfo = new LLogInfo();
            logInfo.setLevel("error");
            logInfo.setMethod(method);
            logInfo.setCode(code);
            logInfo.setMsg(msg);
            logInfo.setType(type);
            logInfo.setResult(result);
            logInfo.setState(state);
            logInfo.setLogTime(sdf.format(new Date()));
            LLog.log(tag, logInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
