/*
 * Base for reward-video plugins that keeps the listener from setAdListener in adListener for
 * subclasses; clearAdListener sets it back to null.
 */
package com.ug.sdk.plugin.ad.reward;

/**
 * 激励视频广告适配器
 */
public abstract class RewardAdAdapter implements IRewardAd {

    protected IRewardAdListener adListener;

    @Override
    public void setAdListener(IRewardAdListener _adListener) {
        adListener = _adListener;
    }

    @Override
    public void clearAdListener() {
        adListener = null;
    }

}
