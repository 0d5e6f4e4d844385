/*
 * Holds one process-wide registry of share plugins and sends each share request to all of them.
 * registerPlugin checks that a PluginInfo wraps an IShare and keys it by its class string, so a
 * second registration of the same class is ignored. It also calls init on the plugin once. The
 * three onShare methods then call every registered plugin in registration order. Any Exception is
 * logged and swallowed, so one failing plugin never stops the others.
 */
package com.ug.sdk.plugin.share;

import android.app.Activity;
import android.content.Context;

import com.ug.sdk.common.log.LLog;
import com.ug.sdk.data.UGShareData;
import com.ug.sdk.plugin.PluginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UGShare {
    private static UGShare instance;

    /**
     * Keyed by PluginInfo.getClazz() and used only to detect duplicate registrations; sharePlugins
     * holds the call order.
     */
    private final Map<String, PluginInfo> plugins = new HashMap<>();
    private final List<IShare> sharePlugins = new ArrayList<>();
    private UGShare(){}

    public static UGShare getInstance() {
        if(instance == null)
            instance = new UGShare();
        return instance;
    }

    /**
     * 注册用于分享的插件分享插件
     * @param plugin
     */
    public void registerPlugin(Context context, PluginInfo plugin){
        if(plugin == null || plugin.getPlugin() == null){
            LLog.w("UGSDK", "registerPlugin in UGShare failed. plugin is null");
            return;
        }
        if(!(plugin.getPlugin() instanceof IShare)){
            LLog.w("UGSDK", "registerPlugin in UGShare failed. plugin is not implement IAnalytics");
            return;
        }
        // Only the first PluginInfo for a given getClazz() value is kept and initialised; later
        // ones with the same key are dropped without a log line.
        if(!plugins.containsKey(plugin.getClazz())){
            plugins.put(plugin.getClazz(), plugin);
            IShare iShare = (IShare) plugin.getPlugin();
            sharePlugins.add(iShare);
            iShare.init(context, plugin.getParams());
        }
    }

    public void onShareLink(Activity activity, UGShareData data) {
        // Plugins are called in the order they were registered; with none registered, the call
        // does nothing.
        for (IShare iShare : sharePlugins) {
            try {
                iShare.onShareLink(activity, data);
            } catch (Exception e) {
                LLog.e("UGSDK", "share plugin onShareLink failed. " + iShare.getClass().getName());
            }
        }
    }

    public void onSharePhoto(Activity activity, UGShareData photoObj) {
        for (IShare iShare : sharePlugins) {
            try {
                iShare.onSharePhoto(activity, photoObj);
            } catch (Exception e) {
                LLog.e("UGSDK", "share plugin onSharePhoto failed. " + iShare.getClass().getName());
            }
        }
    }

    public void onShareVideo(Activity activity, UGShareData data) {
        for (IShare iShare : sharePlugins) {
            try {
                iShare.onShareVideo(activity, data);
            } catch (Exception e) {
                LLog.e("UGSDK", "share plugin onShareVideo failed. " + iShare.getClass().getName());
            }
        }
    }
}
