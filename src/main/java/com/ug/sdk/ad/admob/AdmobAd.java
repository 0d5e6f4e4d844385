/*
 * Initializes the Google Mobile Ads SDK on a background thread and reports completion through the
 * inherited initializationListener; pluginParams is not used.
 */
package com.ug.sdk.ad.admob;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.data.UGParams;
import com.ug.sdk.plugin.ad.AdAdapter;

/**
 * google广告，需要先配置再使用
 * <p>
 *  在 {@link #init(Context, UGParams)} 之后，等待 initializationListener 的 onInitSuccess 回调之后再尝试广告展示
 */
public class AdmobAd extends AdAdapter {


    @Override
    public void init(final Context base, final UGParams pluginParams) {
        // Each init call starts a new thread, so MobileAds.initialize never runs on the caller's
        // thread; calling init twice starts two threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 初始化google play 广告服务。
                MobileAds.initialize(base, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        LLog.d("UGSDK", "AdmobAd init result. initializationStatus:" + initializationStatus);
                        // The listener is read when initialization completes, not when init is
                        // called, so a listener set in between is still notified. onInitSuccess
                        // fires whatever the returned status contains.
                        if (initializationListener != null) {
                            initializationListener.onInitSuccess();
                        }

                    }
                });
            }
        }).start();
    }

}
