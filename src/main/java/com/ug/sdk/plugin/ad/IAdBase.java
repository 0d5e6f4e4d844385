/*
 * A shared ad-position contract: load with a position id, check isReady, then show, optionally
 * with extra text.
 */
package com.ug.sdk.plugin.ad;

import android.app.Activity;

import com.ug.sdk.plugin.IPlugin;

/**
 * 广告位插件（激励视频、插屏、横幅、开屏）的公共接口
 */
public interface IAdBase extends IPlugin {

    boolean isReady();

    void load(Activity activity, String posId);

    void show(Activity activity);

    void show(Activity activity, String extra);
}
