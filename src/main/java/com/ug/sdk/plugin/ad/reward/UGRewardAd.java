/*
 * Wraps one reward-video ad position. The constructor looks up the "reward" plugin entry from
 * UGAd, creates its class reflectively and gives it an internal relay listener before init.
 * isReady, load and show go to that plugin. Every plugin callback passes through the relay, which
 * logs it and forwards it to whatever caller listener is set at that moment. If no usable plugin
 * is found, plugin stays null and each call fails through isPluginValid instead of throwing, and
 * exceptions thrown by load or show are caught and sent to the caller listener.
 */
package com.ug.sdk.plugin.ad.reward;

import android.app.Activity;
import android.content.Context;

import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ClassUtils;
import com.ug.sdk.plugin.IPlugin;
import com.ug.sdk.plugin.PluginInfo;
import com.ug.sdk.plugin.ad.UGAd;

public class UGRewardAd {

    private static final String TYPE = "reward";

    private final String posId;
    private final Context context;
    /**
     * Null when the lookup or the type check in registerPlugin failed; only registerPlugin assigns
     * it, so a failed registration lasts for the life of this instance.
     */
    private IRewardAd plugin;

    private IRewardAdListener adListener;
    /**
     * Handed to the plugin once, so the caller can set or replace adListener at any time without
     * re-registering; each callback checks for null because no caller listener may be set yet.
     */
    private final IRewardAdListener adExListener = new IRewardAdListener() {

        @Override
        public void onRewarded(String _rewardName, int _rewardAmount) {
            if (adListener != null) {
                adListener.onRewarded(_rewardName, _rewardAmount);
            }
        }

        @Override
        public void onFailed(int _code, String _message) {
            LLog.d("UGSDK", "UGRewardAd show failed. code:" + _code + ";msg:" + _message);
            if (adListener != null) {
                adListener.onFailed(_code, _message);
            }
        }

        @Override
        public void onLoadFailed(int _code, String _message) {
            LLog.d("UGSDK", "UGRewardAd load failed. code:" + _code + ";msg:" + _message);
            if (adListener != null) {
                adListener.onLoadFailed(_code, _message);
            }
        }

        @Override
        public void onLoaded() {
            LLog.d("UGSDK", "UGRewardAd loaded");
            if (adListener != null) {
                adListener.onLoaded();
            }
        }

        @Override
        public void onLoaded(String _info) {
            LLog.d("UGSDK", "UGRewardAd loaded");
            if (adListener != null) {
                adListener.onLoaded(_info);
            }
        }

        @Override
        public void onShow() {
            LLog.d("UGSDK", "UGRewardAd show");
            if (adListener != null) {
                adListener.onShow();
            }
        }

        @Override
        public void onClicked() {
            LLog.d("UGSDK", "UGRewardAd clicked");
            if (adListener != null) {
                adListener.onClicked();
            }
        }

        @Override
        public void onClosed() {
            LLog.d("UGSDK", "UGRewardAd closed");
            if (adListener != null) {
                adListener.onClosed();
            }
        }

        @Override
        public void onSkip() {
            LLog.d("UGSDK", "UGRewardAd skip");
            if (adListener != null) {
                adListener.onSkip();
            }
        }
    };

    /**
     * The plugin is created and initialised right here with the given context, and posId is kept
     * for every later load.
     */
    public UGRewardAd(Context _ctx, String _posId) {
        posId = _posId;
        context = _ctx;

        registerPlugin(UGAd.getInstance().getChild(TYPE));
    }

    private void registerPlugin(PluginInfo _pluginInfo) {
        if (_pluginInfo == null) {
            LLog.w("UGSDK", "registerPlugin in UGRewardAd failed. pluginInfo is null");
            return;
        }
        // Reflective no-arg creation of the configured class; the instanceof check below also
        // rejects a null result, because instanceof is false for null.
        IPlugin _plugin = (IPlugin) ClassUtils.doNoArgsInstance(_pluginInfo.getClazz());
        if (!(_plugin instanceof IRewardAd)) {
            LLog.w("UGSDK", "registerPlugin in UGRewardAd failed. plugin is not implement IRewardAd");
            return;
        }

        plugin = (IRewardAd) _plugin;
        // The relay is attached before init so that callbacks raised during init are routed too.
        plugin.setAdListener(adExListener);
        plugin.init(context, _pluginInfo.getParams());
    }

    /**
     * Only swaps the caller listener; the plugin keeps the relay, so passing null silences
     * forwarding without detaching anything.
     */
    public void setAdListener(IRewardAdListener _adListener) {
        adListener = _adListener;
    }


    /**
     * Passes false, so a missing plugin just yields false without notifying the listener; the
     * error is still logged.
     */
    public boolean isReady() {
        if (!isPluginValid(false)) {
            return false;
        }

        return plugin.isReady();
    }

    /**
     * Loads the ad for the posId given at construction; with no plugin, the listener gets
     * onLoadFailed with code 1.
     */
    public void load(Activity _act) {
        if (!isPluginValid(true)) {
            return;
        }
        try {
            plugin.load(_act, posId);
        } catch (Exception e) {
            // An exception thrown by the plugin becomes onLoadFailed code 1 with its message
            // appended and is not rethrown.
            if (adListener != null) {
                adListener.onLoadFailed(1, "UGRewardAd load failed with exception:" + e.getMessage());
            }
        }

    }

    public void show(Activity _act) {
        if (!isPluginValid(true)) {
            return;
        }
        try {
            plugin.show(_act);
        } catch (Exception e) {
            if (adListener != null) {
                adListener.onLoadFailed(2, "UGRewardAd show failed with exception:" + e.getMessage());
            }
        }
    }

    /**
     * Same as show(Activity), but passes a user id to the plugin's two-argument show.
     */
    public void show(Activity _act, String _userId) {
        if (!isPluginValid(true)) {
            return;
        }
        try {
            plugin.show(_act, _userId);
        } catch (Exception e) {
            if (adListener != null) {
                adListener.onLoadFailed(2, "UGRewardAd show failed with exception:" + e.getMessage());
            }
        }
    }

    /**
     * Returns whether a plugin was registered; _isNotify decides whether the caller listener also
     * gets onLoadFailed code 1, while the error log is written either way.
     */
    private boolean isPluginValid(boolean _isNotify) {
        if (plugin == null) {
            if (adListener != null && _isNotify) {
                adListener.onLoadFailed(1, "UGRewardAd load failed. plugin is null");
            }
            LLog.e("UGSDK", "UGRewardAd load failed. plugin is null");
            return false;
        }
        return true;
    }
}
