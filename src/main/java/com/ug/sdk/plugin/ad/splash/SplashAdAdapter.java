/*
 * Base for splash plugins that holds the listener from setAdListener in adListener for subclasses;
 * clearAdListener sets it back to null.
 */
package com.ug.sdk.plugin.ad.splash;

/**
 * 开屏广告适配器
 */
public abstract class SplashAdAdapter implements ISplashAd {

    protected ISplashAdListener adListener;

    @Override
    public void setAdListener(ISplashAdListener _adListener) {
        adListener = _adListener;
    }

    @Override
    public void clearAdListener() {
        adListener = null;
    }
}
