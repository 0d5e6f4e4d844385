/*
 * Writes messages straight to Android Logcat through android.util.Log and ignores the structured
 * LLogInfo calls, header setup and lifecycle calls. For a null or empty message, the d, i, w and e
 * variants log a fixed notice under the "UGSDK" tag instead of the caller's tag, then return.
 */
package com.ug.sdk.common.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ug.sdk.data.UGParams;
import com.ug.sdk.plugin.logger.ILogger;

import java.util.Map;

public class LocalLogger implements ILogger {

    @Override
    public void init(Context context, UGParams params) {

    }


    @Override
    public void d(String msg) {
        // The one-argument forms always use the "UGSDK" tag.
        d("UGSDK", msg);
    }


    @Override
    public void d(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            Log.d("UGSDK", "localLogger msg = null");
            return;
        }
        Log.d(tag, msg);
    }


    @Override
    public void i(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            Log.i("UGSDK", "localLogger msg = null");
            return;
        }
        Log.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            Log.w("UGSDK", "localLogger msg = null");
            return;
        }
        Log.w(tag, msg);
    }


    @Override
    public void e(String msg) {
        e("UGSDK", msg);
    }


    @Override
    public void e(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            Log.e("UGSDK", "localLogger msg = null");
            return;
        }
        Log.e(tag, msg);
    }


    @Override
    public void w(String tag, String msg, Throwable throwable) {
        if (TextUtils.isEmpty(msg)) {
            Log.w("UGSDK", "localLogger msg = null");
            return;
        }
        Log.w(tag, msg, throwable);
    }


    /**
     * Unlike the other variants this one has no empty check: the message and throwable go to Log.e
     * as given.
     */
    @Override
    public void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }


    /**
     * Prints to standard error rather than Logcat; a null throwable throws here because nothing
     * catches it.
     */
    @Override
    public void e(Throwable throwable) {
        throwable.printStackTrace();
    }


    /**
     * This logger drops structured records.
     */
    @Override
    public void logD(LLogInfo info) {
        //不需要处理
    }


    @Override
    public void logE(LLogInfo info) {
        //不需要处理
    }


    @Override
    public void d(String tag, LLogInfo info) {
        //不需要处理
    }


    @Override
    public void addCommonHeader(Map<String, String> map) {
        //不需要处理
    }

    @Override
    public void destory() {

    }
}
