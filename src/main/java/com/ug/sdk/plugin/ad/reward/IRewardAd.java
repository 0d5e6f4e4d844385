/*
 * Reward-video plugin contract: IAdBase plus one settable, clearable listener.
 */
package com.ug.sdk.plugin.ad.reward;

import com.ug.sdk.plugin.ad.IAdBase;

/**
 * 激励视频广告
 */
public interface IRewardAd extends IAdBase {

    void setAdListener(IRewardAdListener _adListener);

    void clearAdListener();
}
