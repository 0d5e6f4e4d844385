/*
 * Wraps one interstitial ad position, as UGRewardAd does for reward videos: the "interstitial"
 * child of the UGAd plugin is created reflectively and gets a relay listener that forwards every
 * callback to the caller's listener. Without a usable plugin each call fails through
 * isPluginValid.
 */
package com.ug.sdk.plugin.ad.interstitial;

import android.app.Activity;
import android.content.Context;

import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ClassUtils;
import com.ug.sdk.plugin.IPlugin;
import com.ug.sdk.plugin.PluginInfo;
import com.ug.sdk.plugin.ad.UGAd;

/**
 * Works like UGBannerAd but adds isReady and show; the plugin is assigned only during
 * construction, so a failed registration leaves the wrapper unusable for its whole life.
 */
public class UGInterstitialAd {

    private static final String TYPE = "interstitial";

    /**
     * Used only by load; show displays whatever the plugin last loaded.
     */
    private final String posId;
    private final Context context;
    private IInterstitialAd plugin;

    /**
     * May be null or replaced at any time; each relay callback and failure path checks it first.
     */
    private IInterstitialAdListener adListener;
    /**
     * The plugin receives only this relay, which reads adListener on each call, so a listener set
     * after construction still gets the callbacks.
     */
    private final IInterstitialAdListener adExListener = new IInterstitialAdListener() {

        @Override
        public void onFailed(int _code, String _message) {
            LLog.d("UGSDK", "UGInterstitialAd show failed. code:" + _code + ";msg:" + _message);
            if (adListener != null) {
                adListener.onFailed(_code, _message);
            }
        }

        @Override
        public void onLoadFailed(int _code, String _message) {
            LLog.d("UGSDK", "UGInterstitialAd load failed. code:" + _code + ";msg:" + _message);
            if (adListener != null) {
                adListener.onLoadFailed(_code, _message);
            }
        }

        @Override
        public void onLoaded() {
            LLog.d("UGSDK", "UGInterstitialAd loaded");
            if (adListener != null) {
                adListener.onLoaded();
            }
        }

        @Override
        public void onLoaded(String _info) {
            LLog.d("UGSDK", "UGInterstitialAd loaded");
            if (adListener != null) {
                adListener.onLoaded(_info);
            }
        }

        @Override
        public void onShow() {
            LLog.d("UGSDK", "UGInterstitialAd show");
            if (adListener != null) {
                adListener.onShow();
            }
        }

        @Override
        public void onClicked() {
            LLog.d("UGSDK", "UGInterstitialAd clicked");
            if (adListener != null) {
                adListener.onClicked();
            }
        }

        @Override
        public void onClosed() {
            LLog.d("UGSDK", "UGInterstitialAd closed");
            if (adListener != null) {
                adListener.onClosed();
            }
        }

        @Override
        public void onSkip() {
            LLog.d("UGSDK", "UGInterstitialAd skip");
            if (adListener != null) {
                adListener.onSkip();
            }
        }
    };

    public UGInterstitialAd(Context _ctx, String _posId) {
        posId = _posId;
        context = _ctx;

        // getChild returns null unless UGAd.registerPlugin has already stored an ad plugin with an
        // "interstitial" child; otherwise plugin stays null.
        registerPlugin(UGAd.getInstance().getChild(TYPE));
    }

    private void registerPlugin(PluginInfo _pluginInfo) {
        if (_pluginInfo == null) {
            LLog.w("UGSDK", "registerPlugin in UGInterstitialAd failed. pluginInfo is null");
            return;
        }
        // instanceof is false for null, so a failed instantiation is rejected by the check below
        // as well.
        IPlugin _plugin = (IPlugin) ClassUtils.doNoArgsInstance(_pluginInfo.getClazz());
        if (!(_plugin instanceof IInterstitialAd)) {
            LLog.w("UGSDK", "registerPlugin in UGInterstitialAd failed. plugin is not implement IInterstitialAd");
            return;
        }

        plugin = (IInterstitialAd) _plugin;
        // The listener is set before init, so callbacks fired during init already go through the
        // relay.
        plugin.setAdListener(adExListener);
        plugin.init(context, _pluginInfo.getParams());
    }

    public void setAdListener(IInterstitialAdListener _adListener) {
        adListener = _adListener;
    }

    /**
     * This is a quiet check: it passes false, so a missing plugin only logs and returns false
     * without firing onLoadFailed.
     */
    public boolean isReady() {
        if (!isPluginValid(false)) {
            return false;
        }

        return plugin.isReady();
    }

    /**
     * A missing plugin and an exception from the plugin's load both end as onLoadFailed with code
     * 1.
     */
    public void load(Activity _act) {
        if (!isPluginValid(true)) {
            return;
        }
        try {
            plugin.load(_act, posId);
        } catch (Exception e) {
            if (adListener != null) {
                adListener.onLoadFailed(1, "UGInterstitialAd load failed with exception:" + e.getMessage());
            }
        }
    }

    /**
     * With no plugin, the listener gets onLoadFailed code 1 rather than onFailed, since
     * isPluginValid only reports load failures; an exception from the plugin's show gives onFailed
     * code 2.
     */
    public void show(Activity _act) {
        if (!isPluginValid(true)) {
            return;
        }
        try {
            plugin.show(_act);
        } catch (Exception e) {
            if (adListener != null) {
                adListener.onFailed(2, "UGInterstitialAd show failed with exception:" + e.getMessage());
            }
        }
    }

    /**
     * _isNotify decides whether the listener hears about a missing plugin; the error log, whose
     * text always says "load failed", is written either way, even when called from isReady or
     * show.
     */
    private boolean isPluginValid(boolean _isNotify) {
        if (plugin == null) {
            if (adListener != null && _isNotify) {
                adListener.onLoadFailed(1, "UGInterstitialAd load failed. plugin is null");
            }
            LLog.e("UGSDK", "UGInterstitialAd load failed. plugin is null");
            return false;
        }
        return true;
    }
}
