/*
 * Banner adapter that builds a new AdView for each accepted load and passes AdView events on to
 * the inherited adListener. Two volatile flags track the state: loading blocks overlapping
 * requests, and ready reports success. When no position ID is passed, load depends on the params
 * stored by init, and the loaded view is retrieved through getBannerView.
 */
package com.ug.sdk.ad.admob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.data.UGParams;
import com.ug.sdk.plugin.ad.banner.BannerAdAdapter;

/**
 * Admob 提供的横幅组件
 */
public class AdmobBannerAd extends BannerAdAdapter {

    /**
     * These flags are volatile because the AdListener callbacks write them while isReady or a
     * later load may read them from another thread. ready is true only from onAdLoaded until the
     * next load starts.
     */
    private volatile boolean loading = false;
    private volatile boolean ready = false;

    /**
     * Replaced on every accepted load, so getBannerView returns the latest view, which may still
     * be loading or may have failed.
     */
    private AdView bannerAd;
    private UGParams pluginParams;

    @Override
    public void init(Context context, UGParams pluginParams) {
        this.pluginParams = pluginParams;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void load(Activity activity, String posId) {
        // A second load while one is in flight is rejected with onLoadFailed code 1, not queued;
        // the first request continues.
        if (loading) {
            if (adListener != null) {
                adListener.onLoadFailed(1, "An ad is already loading");
            }
            LLog.w("UGSDK", "AdmobBannerAd is already loading. ignored");
            return;
        }
        // A null or empty posId falls back to banner.pos.id from the init params, so init must
        // have run first or pluginParams is null here.
        if (TextUtils.isEmpty(posId)) {
            LLog.w("UGSDK", "AdmobBannerAd load begin. posId is null.");
            posId = pluginParams.getString("banner.pos.id");
        }
        LLog.d("UGSDK", "AdmobBannerAd load begin. posId:" + posId);
        loading = true;
        // ready is cleared before the new request, so isReady reports false for the whole reload
        // even if an earlier banner had loaded.
        ready = false;
        bannerAd = new AdView(activity);
        // When the inherited adSize is set, its width and height are copied into a new AdSize;
        // otherwise the standard AdSize.BANNER is used.
        if (adSize != null) {
            bannerAd.setAdSize(new AdSize(adSize.getWidth(), adSize.getHeight()));
        }else{
            bannerAd.setAdSize(AdSize.BANNER);
        }
        bannerAd.setAdUnitId(posId);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (adListener != null) {
                    adListener.onClicked();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (adListener != null) {
                    adListener.onClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Clearing loading lets the caller retry; ready is already false from the start of
                // load.
                loading = false;
                LLog.e("UGSDK", "AdmobBannerAd load failed." + loadAdError.getCode() + ";" + loadAdError.getMessage());
                if (adListener != null) {
                    adListener.onLoadFailed(1, loadAdError.getMessage());
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                loading = false;
                if (adListener != null) {
                    adListener.onShow();
                }
            }

            @Override
            public void onAdSwipeGestureClicked() {
                super.onAdSwipeGestureClicked();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                LLog.d("UGSDK", "AdmobBannerAd load success.");
                loading = false;
                ready = true;
                if (adListener != null) {
                    adListener.onLoaded();
                }
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }

    @Override
    public void show(Activity activity) {

    }

    @Override
    public void show(Activity activity, String posId) {

    }

    @Override
    public View getBannerView() {
        return bannerAd;
    }

}
