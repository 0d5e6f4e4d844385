/*
 * Banner plugin contract: IAdBase plus one settable, clearable listener and the loaded view.
 */
package com.ug.sdk.plugin.ad.banner;

import android.view.View;

import com.ug.sdk.plugin.ad.IAdBase;

/**
 * 横幅广告
 */
public interface IBannerAd extends IAdBase {

    void setAdListener(IBannerAdListener _adListener);

    void clearAdListener();

    View getBannerView();
}
