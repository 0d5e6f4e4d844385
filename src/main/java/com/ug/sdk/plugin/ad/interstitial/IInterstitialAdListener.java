package com.ug.sdk.plugin.ad.interstitial;

import com.ug.sdk.plugin.ad.IAdListener;

/**
 * 插屏广告监听器
 */
public interface IInterstitialAdListener extends IAdListener {

}
