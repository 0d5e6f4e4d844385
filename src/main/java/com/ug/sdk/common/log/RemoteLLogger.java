/*
 * The ILogger that uploads log records: LLog's structured records (logD, logE, d(tag, info)) are
 * queued in a RemoteLLogPrinter, which sends them in batches to the server. Plain text lines stay
 * local and are not uploaded.
 */
package com.ug.sdk.common.log;

import android.content.Context;

import com.ug.sdk.data.UGParams;
import com.ug.sdk.plugin.logger.ILogger;

import java.util.Map;

public class RemoteLLogger implements ILogger {

    private final RemoteLLogPrinter printer;

    /**
     * @param interval seconds between uploads
     */
    public RemoteLLogger(Context context, int interval) {
        printer = new RemoteLLogPrinter(context, interval);
    }

    @Override
    public void init(Context context, UGParams params) {
    }

    @Override
    public void d(String msg) {
    }

    @Override
    public void d(String tag, String msg) {
    }

    @Override
    public void i(String tag, String msg) {
    }

    @Override
    public void w(String tag, String msg) {
    }

    @Override
    public void w(String tag, String msg, Throwable throwable) {
    }

    @Override
    public void e(String msg) {
    }

    @Override
    public void e(String tag, String msg) {
    }

    @Override
    public void e(String tag, String msg, Throwable throwable) {
    }

    @Override
    public void e(Throwable throwable) {
    }

    @Override
    public void logD(LLogInfo info) {
        printer.print(info);
    }

    @Override
    public void logE(LLogInfo info) {
        printer.print(info);
    }

    @Override
    public void d(String tag, LLogInfo info) {
        printer.print(info);
    }

    @Override
    public void addCommonHeader(Map<String, String> map) {
        if (map != null) {
            LLog.commonHeader.putAll(map);
        }
    }

    @Override
    public void destory() {
        printer.stop();
    }
}
