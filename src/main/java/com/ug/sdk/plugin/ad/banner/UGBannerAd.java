/*
 * Wraps one banner ad position, as UGRewardAd does for reward videos: the "banner" child of the
 * UGAd plugin is created reflectively and gets a relay listener that forwards every callback to
 * the caller's listener. After onLoaded, getBannerView gives the view to place on screen.
 */
package com.ug.sdk.plugin.ad.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ClassUtils;
import com.ug.sdk.plugin.IPlugin;
import com.ug.sdk.plugin.PluginInfo;
import com.ug.sdk.plugin.ad.UGAd;

/**
 * The plugin is assigned only inside registerPlugin, which runs once from the constructor, so a
 * wrapper whose registration failed keeps a null plugin for its whole life.
 */
public class UGBannerAd {

    private static final String TYPE = "banner";

    /**
     * Fixed at construction and passed to every plugin.load call.
     */
    private final String posId;
    private final Context context;
    private IBannerAd plugin;

    /**
     * May be null or replaced at any time; every relay callback and every failure path checks it
     * before calling.
     */
    private IBannerAdListener adListener;
    /**
     * Only this relay is handed to the plugin, so the plugin never holds the caller's listener;
     * because the relay reads adListener on each call, a setAdListener call made after
     * construction still takes effect.
     */
    private final IBannerAdListener adExListener = new IBannerAdListener() {

        @Override
        public void onFailed(int _code, String _message) {
            LLog.d("UGSDK", "UGBannerAd show failed. code:" + _code + ";msg:" + _message);
            if (adListener != null) {
                adListener.onFailed(_code, _message);
            }
        }

        @Override
        public void onLoadFailed(int _code, String _message) {
            LLog.d("UGSDK", "UGBannerAd load failed. code:" + _code + ";msg:" + _message);
            if (adListener != null) {
                adListener.onLoadFailed(_code, _message);
            }
        }

        @Override
        public void onLoaded() {
            LLog.d("UGSDK", "UGBannerAd loaded");
            if (adListener != null) {
                adListener.onLoaded();
            }
        }

        @Override
        public void onLoaded(String _info) {
            LLog.d("UGSDK", "UGBannerAd loaded");
            if (adListener != null) {
                adListener.onLoaded(_info);
            }
        }

        @Override
        public void onShow() {
            LLog.d("UGSDK", "UGBannerAd show");
            if (adListener != null) {
                adListener.onShow();
            }
        }

        @Override
        public void onClicked() {
            LLog.d("UGSDK", "UGBannerAd clicked");
            if (adListener != null) {
                adListener.onClicked();
            }
        }

        @Override
        public void onClosed() {
            LLog.d("UGSDK", "UGBannerAd closed");
            if (adListener != null) {
                adListener.onClosed();
            }
        }

        @Override
        public void onSkip() {
            LLog.d("UGSDK", "UGBannerAd skip");
            if (adListener != null) {
                adListener.onSkip();
            }
        }
    };

    public UGBannerAd(Context _ctx, String _posId) {
        posId = _posId;
        context = _ctx;

        // getChild returns null when no ad plugin or no banner child is registered, which leaves
        // plugin null, so UGAd.registerPlugin has to run before this constructor.
        registerPlugin(UGAd.getInstance().getChild(TYPE));
    }

    private void registerPlugin(PluginInfo _pluginInfo) {
        if (_pluginInfo == null) {
            LLog.w("UGSDK", "registerPlugin in UGBannerAd failed. pluginInfo is null");
            return;
        }
        // instanceof is false for null, so the check below also rejects a failed instantiation and
        // leaves plugin null.
        IPlugin _plugin = (IPlugin) ClassUtils.doNoArgsInstance(_pluginInfo.getClazz());
        if (!(_plugin instanceof IBannerAd)) {
            LLog.w("UGSDK", "registerPlugin in UGBannerAd failed. plugin is not implement IBannerAd");
            return;
        }

        plugin = (IBannerAd) _plugin;
        // The listener is set before init, so callbacks the plugin fires during init already reach
        // the relay.
        plugin.setAdListener(adExListener);
        plugin.init(context, _pluginInfo.getParams());
    }

    public void setAdListener(IBannerAdListener _adListener) {
        adListener = _adListener;
    }

    /**
     * A missing plugin and an exception thrown by the plugin are both reported the same way, as
     * onLoadFailed with code 1, the code IAdListener gives to load failures.
     */
    public void load(Activity _act) {
        if (!isPluginValid()) {
            return;
        }
        try {
            plugin.load(_act, posId);
        } catch (Exception e) {
            if (adListener != null) {
                // If the exception carries no message, the text ends in "null".
                adListener.onLoadFailed(1, "UGBannerAd load failed with exception:" + e.getMessage());
            }
        }
    }

    /**
     * Called after onLoaded, so a plugin exists.
     */
    public View getBannerView() {
        // Unlike load, this skips isPluginValid, so it throws NullPointerException when
        // registration failed.
        return plugin.getBannerView();
    }

    /**
     * Without a plugin the caller listener gets onLoadFailed code 1.
     */
    private boolean isPluginValid() {
        if (plugin == null) {
            if (adListener != null) {
                adListener.onLoadFailed(1, "UGBannerAd load failed. plugin is null");
            }
            // The error is logged even when no listener is set.
            LLog.e("UGSDK", "UGBannerAd load failed. plugin is null");
            return false;
        }
        return true;
    }
}
