/*
 * Splash ad plugin contract: IAdBase plus one settable, clearable listener.
 */
package com.ug.sdk.plugin.ad.splash;

import com.ug.sdk.plugin.ad.IAdBase;

/**
 * 开屏广告
 */
public interface ISplashAd extends IAdBase {

    void setAdListener(ISplashAdListener _adListener);

    void clearAdListener();
}
