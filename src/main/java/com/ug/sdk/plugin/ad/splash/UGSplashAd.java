/*
 * Wraps one splash ad position the same way as the reward wrapper. The constructor looks up the
 * "splash" plugin entry from UGAd, creates it reflectively, attaches an internal relay listener
 * and inits it. isReady, load and show go to that plugin, and plugin callbacks come back through
 * the relay, which logs them and passes them to the current caller listener. A missing plugin
 * leaves plugin null, and every call then reports through isPluginValid instead of throwing.
 */
package com.ug.sdk.plugin.ad.splash;

import android.app.Activity;
import android.content.Context;

import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ClassUtils;
import com.ug.sdk.plugin.IPlugin;
import com.ug.sdk.plugin.PluginInfo;
import com.ug.sdk.plugin.ad.UGAd;

public class UGSplashAd {

    private static final String TYPE = "splash";

    private final String posId;
    private final Context context;
    /**
     * Stays null if registration failed; only registerPlugin assigns it.
     */
    private ISplashAd plugin;

    private ISplashAdListener adListener;
    /**
     * Fixed relay handed to the plugin once; caller listeners can be set or replaced afterwards
     * without touching the plugin.
     */
    private final ISplashAdListener adExListener = new ISplashAdListener() {

        @Override
        public void onFailed(int _code, String _message) {
            LLog.d("UGSDK", "UGSplashAd show failed. code:" + _code + ";msg:" + _message);
            if (adListener != null) {
                adListener.onFailed(_code, _message);
            }
        }

        @Override
        public void onLoadFailed(int _code, String _message) {
            LLog.d("UGSDK", "UGSplashAd load failed. code:" + _code + ";msg:" + _message);
            if (adListener != null) {
                adListener.onLoadFailed(_code, _message);
            }
        }

        @Override
        public void onLoaded() {
            LLog.d("UGSDK", "UGSplashAd loaded");
            if (adListener != null) {
                adListener.onLoaded();
            }
        }

        @Override
        public void onLoaded(String _info) {
            LLog.d("UGSDK", "UGSplashAd loaded");
            if (adListener != null) {
                adListener.onLoaded(_info);
            }
        }

        @Override
        public void onShow() {
            LLog.d("UGSDK", "UGSplashAd show");
            if (adListener != null) {
                adListener.onShow();
            }
        }

        @Override
        public void onClicked() {
            LLog.d("UGSDK", "UGSplashAd clicked");
            if (adListener != null) {
                adListener.onClicked();
            }
        }

        @Override
        public void onClosed() {
            LLog.d("UGSDK", "UGSplashAd closed");
            if (adListener != null) {
                adListener.onClosed();
            }
        }

        @Override
        public void onSkip() {
            LLog.d("UGSDK", "UGSplashAd skip");
            if (adListener != null) {
                adListener.onSkip();
            }
        }
    };

    public UGSplashAd(Context _ctx, String _posId) {
        posId = _posId;
        context = _ctx;

        registerPlugin(UGAd.getInstance().getChild(TYPE));
    }

    /**
     * Returns early and leaves plugin null when no splash entry exists or the created object is
     * not an ISplashAd; the warning includes the configured class.
     */
    private void registerPlugin(PluginInfo _pluginInfo) {
        if (_pluginInfo == null) {
            LLog.w("UGSDK", "registerPlugin in UGSplashAd failed. pluginInfo is null");
            return;
        }
        IPlugin _plugin = (IPlugin) ClassUtils.doNoArgsInstance(_pluginInfo.getClazz());
        if (!(_plugin instanceof ISplashAd)) {
            LLog.w("UGSDK", "registerPlugin in UGSplashAd failed. plugin is not implement ISplashAd:" + _pluginInfo.getClazz());
            return;
        }

        plugin = (ISplashAd) _plugin;
        // The listener is attached before init so that callbacks raised during init reach the
        // relay.
        plugin.setAdListener(adExListener);
        plugin.init(context, _pluginInfo.getParams());
    }

    public void setAdListener(ISplashAdListener _adListener) {
        adListener = _adListener;
    }

    /**
     * Quiet check: a missing plugin returns false without calling the listener.
     */
    public boolean isReady() {
        if (!isPluginValid(false)) {
            return false;
        }

        return plugin.isReady();
    }

    /**
     * Loads for the constructor's posId; a thrown exception is caught and sent to the listener as
     * onLoadFailed code 1, not propagated.
     */
    public void load(Activity _act) {
        if (!isPluginValid(true)) {
            return;
        }
        try {
            plugin.load(_act, posId);
        } catch (Exception e) {
            if (adListener != null) {
                adListener.onLoadFailed(1, "UGSplashAd load failed with exception:" + e.getMessage());
            }
        }
    }

    /**
     * A thrown exception is caught and sent to the listener with code 2.
     */
    public void show(Activity _act) {
        if (!isPluginValid(true)) {
            return;
        }
        try {
            plugin.show(_act);
        } catch (Exception e) {
            if (adListener != null) {
                adListener.onLoadFailed(2, "UGSplashAd show failed with exception:" + e.getMessage());
            }
        }
    }

    /**
     * True when a plugin exists; with _isNotify set, a missing plugin is also reported to the
     * caller listener as onLoadFailed code 1.
     */
    private boolean isPluginValid(boolean _isNotify) {
        if (plugin == null) {
            if (adListener != null && _isNotify) {
                adListener.onLoadFailed(1, "UGSplashAd load failed. plugin is null");
            }
            LLog.e("UGSDK", "UGSplashAd load failed. plugin is null");
            return false;
        }
        return true;
    }
}
