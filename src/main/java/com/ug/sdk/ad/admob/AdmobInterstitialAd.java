/*
 * Interstitial adapter that loads one Google InterstitialAd at a time, keeps it until it is shown,
 * and passes load and full-screen events to the inherited adListener. The loading and ready flags
 * and the mInterstitialAd reference form the state: load fills it and show consumes it, so every
 * display needs a fresh load. Load errors are reported with code 1 and show errors with code 2.
 */
package com.ug.sdk.ad.admob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.data.UGParams;
import com.ug.sdk.plugin.ad.interstitial.InterstitialAdAdapter;

/**
 * Admob 提供的插屏广告组件
 */
public class AdmobInterstitialAd extends InterstitialAdAdapter {

    private volatile boolean loading = false;
    private volatile boolean ready = false;

    private InterstitialAd mInterstitialAd;
    private UGParams pluginParams;

    @Override
    public void init(Context context, UGParams pluginParams) {
        this.pluginParams = pluginParams;
        loading = false;
        ready = false;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void load(Activity activity, String posId) {

        // Overlapping loads are refused with onLoadFailed code 1, and the pending request keeps
        // going.
        if (loading) {
            if (adListener != null) {
                adListener.onLoadFailed(1, "An ad is already loading");
            }
            LLog.d("UGSDK","AdmobInterstitialAd is already loading. ignored");
            return;
        }

        // When an ad is already held, no new request is made and onLoaded fires again at once, so
        // callers can always wait for onLoaded before calling show.
        if (ready) {
            LLog.d("UGSDK", "AdmobInterstitialAd is already loaded. ignored");
            if (adListener != null) {
                adListener.onLoaded();
            }
            return;
        }

        // A null or empty posId falls back to interstitial.pos.id from the init params, which
        // requires init to have run first.
        if (TextUtils.isEmpty(posId)) {
            LLog.w("UGSDK", "AdmobBannerAd load begin. posId is null.");
            posId = pluginParams.getString("interstitial.pos.id");
        }
        LLog.d("UGSDK", "AdmobInterstitialAd load begin. posId:" + posId);
        loading = true;
        ready = false;

        InterstitialAd.load(activity, posId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                LLog.d("UGSDK", "AdmobInterstitialAd load success.");
                // The ad is stored before the flags and listener change, so a show called from
                // inside onLoaded finds it.
                mInterstitialAd = interstitialAd;
                loading = false;
                ready = true;
                if (adListener != null) {
                    adListener.onLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                LLog.e("UGSDK", "AdmobInterstitialAd load failed." + loadAdError.getCode() + ";" + loadAdError.getMessage());
                // A failed load clears all state, so the next load starts a new request.
                loading = false;
                ready = false;
                mInterstitialAd = null;
                if (adListener != null) {
                    adListener.onLoadFailed(1, loadAdError.getMessage());
                }
            }
        });

    }

    @Override
    public void show(Activity activity) {
        // posId plays no part in showing, so both overloads behave the same.
        show(activity,null);
    }

    @Override
    public void show(Activity activity, String posId) {
        // Showing without a held ad reports onFailed code 2. This happens on a second show after
        // one display, or on a show before loading finishes.
        if (mInterstitialAd == null) {
            LLog.e("UGSDK","AdmobInterstitialAd show failed. mInterstitialAd is null");
            if (adListener != null) {
                adListener.onFailed(2, "ad is null");
            }
            return;
        }
        // The callback is attached before show so that every full-screen event of this display
        // reaches adListener.
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                if (adListener != null) {
                    adListener.onClicked();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                if (adListener != null) {
                    adListener.onClosed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                LLog.e("UGSDK", "AdmobInterstitialAd failed to show." + adError.getCode() + ";" + adError.getMessage());
                if (adListener != null) {
                    adListener.onFailed(2, adError.getMessage());
                }
            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdShowedFullScreenContent() {
                if (adListener != null) {
                    adListener.onShow();
                }
            }
        });
        // The ad is consumed here even if it later fails to show. For example, after a load ready
        // is true; after show ready is false and the reference is null, so a second show takes the
        // null branch until load runs again.
        ready = false;
        mInterstitialAd.show(activity);
        mInterstitialAd = null;
    }

}
