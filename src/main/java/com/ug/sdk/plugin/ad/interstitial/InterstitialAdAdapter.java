/*
 * Base for interstitial plugins that keeps the listener from setAdListener in adListener for
 * subclasses; clearAdListener sets it back to null.
 */
package com.ug.sdk.plugin.ad.interstitial;

/**
 * 插屏广告适配器
 */
public abstract class InterstitialAdAdapter implements IInterstitialAd {

    protected IInterstitialAdListener adListener;

    @Override
    public void setAdListener(IInterstitialAdListener _adListener) {
        adListener = _adListener;
    }

    @Override
    public void clearAdListener() {
        adListener = null;
    }

}
