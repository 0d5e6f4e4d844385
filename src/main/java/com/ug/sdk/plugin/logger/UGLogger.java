/*
 * Registry of the "logger" plugin: the registered logger is set up and kept in slsLogger, which
 * LLog then uses for remote logs in place of its own RemoteLLogger.
 */
package com.ug.sdk.plugin.logger;

import android.content.Context;

import com.ug.sdk.common.log.LLog;
import com.ug.sdk.plugin.PluginInfo;

public class UGLogger {

    public static ILogger slsLogger;

    private static UGLogger instance;

    private UGLogger() {
    }

    public static UGLogger getInstance() {
        if (instance == null) {
            instance = new UGLogger();
        }
        return instance;
    }

    public void registerPlugin(Context context, PluginInfo info) {
        if (info == null || info.getPlugin() == null) {
            LLog.w("UGSDK", "registerPlugin in UGLogger failed. plugin is null");
            return;
        }
        if (!(info.getPlugin() instanceof ILogger)) {
            LLog.w("UGSDK", "registerPlugin in UGLogger failed. plugin is not implement ILogger");
            return;
        }
        ILogger logger = (ILogger) info.getPlugin();
        logger.init(context, info.getParams());
        slsLogger = logger;
    }
}
