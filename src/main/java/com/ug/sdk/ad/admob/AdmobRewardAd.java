/*
 * Wraps the Google Mobile Ads rewarded ad behind the plugin's RewardAdAdapter. load checks Play
 * services and the ad module, then requests an ad and keeps it. show attaches full-screen
 * callbacks, optionally sets server-side verification data, displays the ad and then drops it. The
 * loading and ready flags stop overlapping loads and skip reloading an ad already held, and each
 * outcome is passed to adListener when one is set. init must run before load, because load reads
 * its fallback placement id from the plugin params.
 */
package com.ug.sdk.ad.admob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.data.UGParams;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.plugin.ad.reward.RewardAdAdapter;
import com.ug.sdk.service.login.UGLoginManager;

/**
 * @decs: 激励广告
 */
public class AdmobRewardAd extends RewardAdAdapter {
    private UGParams pluginParams;

    private RewardedAd mRewardVideoAd;

    /**
     * Volatile so that writes made in the SDK load callbacks are seen by later isReady and load
     * calls on any thread.
     */
    private volatile boolean loading = false;
    private volatile boolean ready = false;


    /**
     * Resets both flags but leaves any ad already held in mRewardVideoAd in place.
     */
    @Override
    public void init(Context context, UGParams pluginParams) {
        this.pluginParams = pluginParams;
        this.loading = false;
        this.ready = false;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void load(final Activity activity, String posId) {
        if (!DeviceUtils.isGooglePlayServicesAvailable(activity)) {
            if (adListener != null) {
                adListener.onLoadFailed(1, "google service is wrong");
            }
            return;
        }

        if (!DeviceUtils.isAdModuleAvailable()) {
            if (adListener != null) {
                adListener.onLoadFailed(1, "google ad service is wrong");
            }
            return;
        }

        // A second load while one is pending is reported as a failure rather than queued; the
        // pending request still completes and fires its own callback.
        if (loading) {
            if (adListener != null) {
                adListener.onLoadFailed(1, "An ad is already loading");
            }
            LLog.d("UGSDK", "AdmobRewardAd is already loading. ignored");
            return;
        }

        // When an ad is already held, this reports onLoaded with no response id and sends no new
        // request.
        if (ready) {
            LLog.d("UGSDK", "AdmobRewardAd is already loaded. ignored");
            if (adListener != null) {
                adListener.onLoaded();
            }
            return;
        }
        // An empty posId falls back to the "reward.pos.id" plugin param, which needs init to have
        // set pluginParams first.
        if(TextUtils.isEmpty(posId)){
            LLog.w("UGSDK", "AdmobBannerAd load begin. posId is null.");
            posId = pluginParams.getString("reward.pos.id");

        }
        LLog.d("UGSDK", "AdmobRewardAd load begin. posId:" + posId);

        // Set before the asynchronous call, so a load arriving before the callback takes the
        // already-loading branch.
        loading = true;
        ready = false;

        AdRequest.Builder builder = new AdRequest.Builder();

        RewardedAd.load(activity, posId, builder.build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                LLog.w("UGSDK", "AdmobRewardAd load failed." + loadAdError.getCode() + ";" + loadAdError.getMessage());

                // A failed load clears all state, so the next load call starts a fresh request.
                AdmobRewardAd.this.loading = false;
                AdmobRewardAd.this.ready = false;
                AdmobRewardAd.this.mRewardVideoAd = null;

                if (adListener != null) {
                    adListener.onLoadFailed(1, loadAdError.getMessage());
                }
            }

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                LLog.d("UGSDK", "AdmobRewardAd load success. responseId = " + rewardedAd.getResponseInfo().getResponseId());

                AdmobRewardAd.this.loading = false;
                AdmobRewardAd.this.ready = true;
                AdmobRewardAd.this.mRewardVideoAd = rewardedAd;

                if (adListener != null) {
                    adListener.onLoaded(AdmobRewardAd.this.mRewardVideoAd.getResponseInfo().getResponseId());
                }
            }
        });
    }

    @Override
    public void show(Activity activity) {
        show(activity, null);
    }

    @Override
    public void show(Activity activity, String jsonData) {
        // The ad is null when nothing has loaded or a previous show already used it; ready is
        // reset so isReady reports the same thing.
        if (mRewardVideoAd == null) {
            ready = false;
            LLog.e("UGSDK", "AdmobRewardAd show failed. mRewardVideoAd is null");
            if (adListener != null) {
                adListener.onFailed(2, "ad is null");
            }
            return;
        }

        // The callback is attached before show, so no full-screen event is missed.
        mRewardVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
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
                LLog.e("UGSDK", "AdmobRewardAd failed to show." + adError.getCode() + ";" + adError.getMessage());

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


        // Verification options are attached only when jsonData is non-empty; the user id is an
        // empty string when nobody is logged in.
        if (!TextUtils.isEmpty(jsonData)) {
            String uid = "";
            UGUser currentUser = UGLoginManager.getInstance().getCurrLoginUser();
            if (currentUser != null) {
                uid = currentUser.getUid();
            }

            ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                    .setCustomData(jsonData)
                    .setUserId(uid)
                    .build();
            LLog.d("UGSDK", "AdmobRewardAd load ServerSideVerificationOptions. jsonData:" + jsonData + " uid =" + uid);
            mRewardVideoAd.setServerSideVerificationOptions(options);
        }

        mRewardVideoAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                LLog.d("UGSDK", "AdmobRewardAd onUserEarnedReward called.");

                if (adListener != null) {
                    adListener.onRewarded(rewardItem.getType(), rewardItem.getAmount());
                }
            }
        });
        // Each loaded ad is used for one show only, so another load is needed before the next
        // show; the callbacks set above still report to adListener.
        ready = false;
        mRewardVideoAd = null;
    }
}
