/*
 * Base for banner plugins that keeps the listener from setAdListener in adListener for subclasses;
 * clearAdListener sets it back to null. A null adSize means the plugin's standard banner size.
 */
package com.ug.sdk.plugin.ad.banner;

import android.util.Size;

/**
 * 横幅广告适配器
 */
public abstract class BannerAdAdapter implements IBannerAd {

    protected IBannerAdListener adListener;

    protected Size adSize;

    @Override
    public void setAdListener(IBannerAdListener _adListener) {
        adListener = _adListener;
    }

    @Override
    public void clearAdListener() {
        adListener = null;
    }

}
