package com.ug.sdk.plugin.ad.reward;

import com.ug.sdk.plugin.ad.IAdListener;

/**
 * 激励视频广告监听器
 */
public interface IRewardAdListener extends IAdListener {

    /**
     * 获得奖励
     *
     * @param _rewardName   奖励显示的名称
     * @param _rewardAmount 奖励数量
     */
    void onRewarded(String _rewardName, int _rewardAmount);
}
