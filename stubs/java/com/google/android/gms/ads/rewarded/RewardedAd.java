// Stand-in for Google Mobile Ads' RewardedAd: a placeholder ad; show fires the SDK's order of events (showed,
// impression, reward, dismissed) on the main looper. Its reward is one placeholder "reward".
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

/**
 * Unlike the SDK, nothing is displayed and the activity and request are ignored; load fails only
 * for a null or empty unit id, and every show, repeats included, grants one "reward" of 1 while
 * the verification options are only printed.
 */
public class RewardedAd {

    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private FullScreenContentCallback callback;
    private ServerSideVerificationOptions verification;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                loadCallback.onAdFailedToLoad(new LoadAdError(LoadAdError.INVALID_REQUEST, "Ad unit id is empty"));
            } else {
                loadCallback.onAdLoaded(new RewardedAd(adUnitId));
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions verification) {
        this.verification = verification;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            System.out.println("[stub] AdMob: rewarded placeholder shown and closed, unit " + adUnitId
                    + (verification == null ? "" : ", reward for user " + verification.userId + " with " + verification.customData));
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            rewardListener.onUserEarnedReward(new RewardItem("reward", 1));
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
