/*
 * Interstitial plugin contract: IAdBase plus one settable, clearable listener.
 */
package com.ug.sdk.plugin.ad.interstitial;

import com.ug.sdk.plugin.ad.IAdBase;

/**
 * 插屏广告
 */
public interface IInterstitialAd extends IAdBase {

    void setAdListener(IInterstitialAdListener _adListener);

    void clearAdListener();
}
