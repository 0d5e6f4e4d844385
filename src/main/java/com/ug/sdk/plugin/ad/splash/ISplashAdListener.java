package com.ug.sdk.plugin.ad.splash;

import com.ug.sdk.plugin.ad.IAdListener;

/**
 * 开屏广告监听器
 */
public interface ISplashAdListener extends IAdListener {

}
