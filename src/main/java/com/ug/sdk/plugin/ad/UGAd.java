package com.ug.sdk.plugin.ad;

import android.content.Context;

import com.ug.sdk.common.log.LLog;
import com.ug.sdk.plugin.PluginInfo;

/**
 * 广告插件管理. Holds the registered "ad" plugin, whose children give the ad position classes.
 */
public class UGAd {
    private static UGAd instance;

    private PluginInfo adPlugin;

    private UGAd() {
    }

    public static UGAd getInstance() {
        if (instance == null) {
            instance = new UGAd();
        }
        return instance;
    }

    public void registerPlugin(Context context, PluginInfo plugin) {
        if (plugin == null || plugin.getPlugin() == null) {
            LLog.w("UGSDK", "registerPlugin in UGAd failed. plugin is null");
            return;
        }
        if (!(plugin.getPlugin() instanceof AdAdapter)) {
            LLog.w("UGSDK", "registerPlugin in UGAd failed. plugin is not extend AdAdapter");
            return;
        }
        adPlugin = plugin;
        plugin.getPlugin().init(context, plugin.getParams());
    }

    /**
     * @param type "reward", "interstitial", "banner" or "splash"
     * @return the child entry of that type, or null
     */
    public PluginInfo getChild(String type) {
        if (adPlugin == null || adPlugin.getChildren() == null) {
            return null;
        }
        for (PluginInfo child : adPlugin.getChildren()) {
            if (type.equals(child.getType())) {
                return child;
            }
        }
        return null;
    }
}
