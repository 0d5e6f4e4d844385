package com.ug.sdk.plugin.ad;

/**
 * 广告监听器. Codes: 1 load failure, 2 show failure.
 */
public interface IAdListener {

    void onFailed(int code, String msg);

    void onLoadFailed(int code, String msg);

    void onLoaded();

    /**
     * @param info e.g. the ad response id
     */
    void onLoaded(String info);

    void onShow();

    void onClicked();

    void onClosed();

    void onSkip();
}
