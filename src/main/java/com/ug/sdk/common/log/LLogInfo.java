/*
 * One structured log record. A new record has level "debug", so LLog.log passes it on unless a
 * level is set; each record has its own queue key (getHashCode).
 */
package com.ug.sdk.common.log;

import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LLogInfo {

    /**
     * A random UUID fixed when the record is made, not related to Object.hashCode. Two records
     * with identical fields still get different keys.
     */
    private final String hashCode = UUID.randomUUID().toString();
    private String level = LLogConsts.L_DEBUG;
    private String appSession;
    private String eventName;
    private String className;
    private String method;
    private String code;
    private String msg;
    private String type;
    private String result;
    private String state;
    private String threadName;
    private String stackTrace;
    private String logTime;

    public String getHashCode() {
        return hashCode;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setAppSession(String appSession) {
        this.appSession = appSession;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    /**
     * setStack, setException and setStackTrace all write the same field, so whichever is called
     * last wins.
     */
    public void setStack(Throwable throwable) {
        this.stackTrace = Log.getStackTraceString(throwable);
    }

    public void setException(Exception exception) {
        this.stackTrace = Log.getStackTraceString(exception);
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    /**
     * @return the non-empty fields, as uploaded
     */
    public Map<String, String> getLogParams() {
        // A HashMap, so the key order in the upload and in toJSON is not fixed.
        Map<String, String> params = new HashMap<>();
        // The level is set for every new record, so it is present unless it has been set to null
        // or "".
        put(params, "level", level);
        put(params, "app_session", appSession);
        put(params, "event_name", eventName);
        put(params, "class_name", className);
        put(params, "method", method);
        put(params, "code", code);
        put(params, "msg", msg);
        put(params, "type", type);
        put(params, "result", result);
        put(params, "state", state);
        put(params, "thread_name", threadName);
        put(params, "stack_trace", stackTrace);
        put(params, "log_time", logTime);
        return params;
    }

    public String toJSON() {
        // Uses getLogParams, so empty fields are left out of the JSON as well. For example, a new
        // record with only msg set gives an object with exactly two keys, level and msg.
        return new JSONObject(getLogParams()).toString();
    }

    private static void put(Map<String, String> params, String key, String value) {
        // Both null and "" are dropped, so either one clears a field from the output.
        // Whitespace-only values are kept.
        if (value != null && !value.isEmpty()) {
            params.put(key, value);
        }
    }
}
