/*
 * Takes login plugins one at a time. registerPlugin drops a null entry, or one whose plugin is not
 * an ILogin, with a warning. Otherwise it records the entry by class name and calls the plugin's
 * init with its params, where the plugin registers its login components.
 */
package com.ug.sdk.plugin.login;

import android.content.Context;

import com.ug.sdk.common.log.LLog;
import com.ug.sdk.plugin.PluginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录插件管理，可同时注册多个登录插件
 */
public class UGLogin {
    private static UGLogin instance;

    /**
     * Keyed by PluginInfo.getClazz(), so each login plugin class is initialised once.
     */
    private final Map<String, PluginInfo> plugins = new HashMap<>();

    private UGLogin() {
    }

    public static UGLogin getInstance() {
        if (instance == null) {
            instance = new UGLogin();
        }
        return instance;
    }

    public void registerPlugin(Context context, PluginInfo plugin) {
        if (plugin == null || plugin.getPlugin() == null) {
            LLog.w("UGSDK", "registerPlugin in UGLogin failed. plugin is null");
            return;
        }
        if (!(plugin.getPlugin() instanceof ILogin)) {
            LLog.w("UGSDK", "registerPlugin in UGLogin failed. plugin is not implement ILogin");
            return;
        }
        // A null class name is a valid HashMap key, so entries without one share a single slot and
        // only the first of them is initialised.
        if (!plugins.containsKey(plugin.getClazz())) {
            plugins.put(plugin.getClazz(), plugin);
            plugin.getPlugin().init(context, plugin.getParams());
        }
    }
}
