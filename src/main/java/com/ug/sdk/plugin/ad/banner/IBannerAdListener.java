package com.ug.sdk.plugin.ad.banner;

import com.ug.sdk.plugin.ad.IAdListener;

/**
 * 横幅广告监听器
 */
public interface IBannerAdListener extends IAdListener {

}
