/*
 * A log printer used by LLog: plain text lines by level, structured LLogInfo records, common
 * header fields, and release at the end.
 */
package com.ug.sdk.plugin.logger;

import com.ug.sdk.common.log.LLogInfo;
import com.ug.sdk.plugin.IPlugin;

import java.util.Map;

public interface ILogger extends IPlugin {

    void d(String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable throwable);

    void e(String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);

    void e(Throwable throwable);

    void logD(LLogInfo info);

    void logE(LLogInfo info);

    void d(String tag, LLogInfo info);

    void addCommonHeader(Map<String, String> map);

    void destory();
}
