package com.ug.sdk.plugin.ad;

import com.ug.sdk.plugin.IPlugin;

/**
 * Base of the "ad" plugin that starts an ad SDK. Its children in the plugin config name the ad
 * position classes (reward, interstitial, banner, splash).
 */
public abstract class AdAdapter implements IPlugin {

    protected IInitializationListener initializationListener;

    public interface IInitializationListener {
        void onInitSuccess();
    }
}
