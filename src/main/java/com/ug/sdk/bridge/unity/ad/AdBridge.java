/*
 * Singleton that Unity code calls to load and show banner, interstitial and reward ads, reporting
 * results back through UGUnityActivity.sendCallback as JSON strings. Interstitial and reward ads
 * are held per adId in maps from load until show. Show removes the entry, so each loaded ad can be
 * shown at most once, and showing it again needs a new load. Calls into the ad objects are posted
 * to the UI thread. The native ad methods only log.
 */
package com.ug.sdk.bridge.unity.ad;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.ug.sdk.bridge.unity.UGUnityActivity;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.plugin.ad.AdUtils;
import com.ug.sdk.plugin.ad.banner.IBannerAdListener;
import com.ug.sdk.plugin.ad.banner.UGBannerAd;
import com.ug.sdk.plugin.ad.interstitial.IInterstitialAdListener;
import com.ug.sdk.plugin.ad.interstitial.UGInterstitialAd;
import com.ug.sdk.plugin.ad.reward.IRewardAdListener;
import com.ug.sdk.plugin.ad.reward.UGRewardAd;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdBridge {
    public static final String AD_EVENT_LOADED = "OnAdLoaded";
    public static final String AD_EVENT_FAILED = "OnAdFailed";
    public static final String AD_EVENT_SHOWED = "OnAdShowed";
    public static final String AD_EVENT_CLOSED = "OnAdClosed";
    public static final String AD_EVENT_REWARDED = "OnAdRewarded";
    /**
     * Sent to Unity as a string in the "adType" field, e.g. 3 becomes "3".
     */
    private static final int AD_TYPE_BANNER = 1;
    private static final int AD_TYPE_INTERSTITIAL = 2;
    private static final int AD_TYPE_REWARD = 3;
    private static final int AD_TYPE_NATIVE = 4;

    private static AdBridge instance;

    private AdBridge() {

    }

    /**
     * Creates the instance on the first call; every caller then shares its ad caches and banner
     * container.
     */
    public static AdBridge getInstance() {
        if (instance == null) {
            instance = new AdBridge();
        }
        return instance;
    }

    /**
     * Keyed by adId. An entry is added when a load starts and removed on load failure or on show,
     * so an entry that is present blocks a second load for that id. The maps are synchronized
     * because listener callbacks remove entries without holding this object's lock.
     */
    private final Map<String, UGInterstitialAd> interstitialAdCache = Collections.synchronizedMap(new HashMap<>(1));
    private final Map<String, UGRewardAd> rewardAdCache = Collections.synchronizedMap(new HashMap<>(1));
    /**
     * Container of the banner now on screen; it is replaced on each banner load and set to null by
     * closeBannerAd.
     */
    private ViewGroup bannerContainer;

    /**
     * Creates a new banner on every call. The container is built only once the banner reports
     * onLoaded, and it is placed at the bottom; a banner still shown is removed first.
     */
    public void showBannerAd(final String adId) {
        // Banners are not cached, and Unity receives only failure events for them, never a loaded
        // or shown event.
        final UGBannerAd bannerAd = new UGBannerAd(UGUnityActivity.getCurrConext(), adId);
        bannerAd.setAdListener(new IBannerAdListener() {

            @Override
            public void onLoaded(String responseId) {

            }

            @Override
            public void onFailed(int code, String msg) {
                LLog.e("UGSDK", "showBannerAd failed. code:" + code + ";msg:" + msg);
                sendCallbackToUnity(AD_EVENT_FAILED, AD_TYPE_BANNER, adId);
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onLoadFailed(int code, String msg) {
                LLog.e("UGSDK", "showBannerAd load failed. code:" + code + ";msg:" + msg);
                sendCallbackToUnity(AD_EVENT_FAILED, AD_TYPE_BANNER, adId);
            }

            @Override
            public void onLoaded() {
                // The old banner's views are removed before a new container is made, so two
                // banners are not shown at once.
                if (bannerContainer != null) {
                    bannerContainer.removeAllViews();
                }
                bannerContainer = AdUtils.generateBannerViewContainer(UGUnityActivity.getCurrConext(), AdUtils.POS_BOTTOM);
                bannerContainer.addView(bannerAd.getBannerView());
            }

            @Override
            public void onSkip() {
            }

            @Override
            public void onClicked() {
            }

            @Override
            public void onClosed() {
            }
        });
        // The listener is set before the load is posted to the UI thread, so no load callback can
        // arrive before it exists.
        UGUnityActivity.getCurrConext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerAd.load(UGUnityActivity.getCurrConext());
            }
        });
    }

    public void closeBannerAd() {
        // The null check runs on the caller's thread, while the clearing happens later on the UI
        // thread, where an earlier close may already have cleared it.
        if (bannerContainer == null) {
            return;
        }
        UGUnityActivity.getCurrConext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerContainer != null) {
                    bannerContainer.removeAllViews();
                    // Setting it to null makes the next close return early.
                    bannerContainer = null;
                }
            }
        });
    }

    /**
     * An empty adId or an ad already cached for this id only logs; Unity gets no callback in
     * either case.
     */
    public synchronized void loadInterstitialAd(final String adId) {
        if (TextUtils.isEmpty(adId)) {
            LLog.e("UGSDK", "loadInterstitialAd failed. adId is need");
            return;
        }

        if (interstitialAdCache.containsKey(adId)) {
            LLog.e("UGSDK", "loadInterstitialAd failed. An ad already exists for adId:" + adId);
            return;
        }

        final UGInterstitialAd ad = new UGInterstitialAd(UGUnityActivity.getCurrConext(), adId);
        // Cached before loading, so a second load for the same id during loading is rejected.
        interstitialAdCache.put(adId, ad);
        ad.setAdListener(new IInterstitialAdListener() {
            @Override
            public void onLoaded(String responseId) {

            }

            @Override
            public void onFailed(int code, String msg) {
                // Removing the entry on failure lets Unity load this adId again.
                interstitialAdCache.remove(adId);
                LLog.e("UGSDK", "loadInterstitialAd failed. code:" + code + ";msg:" + msg);
                sendCallbackToUnity(AD_EVENT_FAILED, AD_TYPE_INTERSTITIAL, adId);
            }

            @Override
            public void onLoadFailed(int code, String msg) {
                interstitialAdCache.remove(adId);
                LLog.e("UGSDK", "loadInterstitialAd load failed. code:" + code + ";msg:" + msg);
                sendCallbackToUnity(AD_EVENT_FAILED, AD_TYPE_INTERSTITIAL, adId);
            }

            @Override
            public void onLoaded() {
                // Passes a null responseId, so the JSON has no responseId field.
                sendCallbackToUnity("ad", AD_EVENT_LOADED, AD_TYPE_INTERSTITIAL, adId, null);
            }

            @Override
            public void onSkip() {
            }

            @Override
            public void onShow() {
                sendCallbackToUnity("ad", AD_EVENT_SHOWED, AD_TYPE_INTERSTITIAL, adId, null);
            }

            @Override
            public void onClicked() {
            }

            @Override
            public void onClosed() {
                sendCallbackToUnity("ad", AD_EVENT_CLOSED, AD_TYPE_INTERSTITIAL, adId, null);
            }
        });
        UGUnityActivity.getCurrConext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ad.load(UGUnityActivity.getCurrConext());
            }
        });
    }

    /**
     * An unknown adId sends OnAdFailed at once.
     */
    public synchronized void showInterstitialAd(final String adId) {
        if (!interstitialAdCache.containsKey(adId)) {
            LLog.e("UGSDK", "showInterstitialAd failed. you should call loadInterstitialAd first.");
            sendCallbackToUnity(AD_EVENT_FAILED, AD_TYPE_INTERSTITIAL, adId);
            return;
        }

        // Removed before the ready check runs on the UI thread; if the ad is not ready it is
        // dropped with no callback, and Unity must load again.
        final UGInterstitialAd ad = interstitialAdCache.remove(adId);
        UGUnityActivity.getCurrConext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad != null && ad.isReady()) {
                    ad.show(UGUnityActivity.getCurrConext());
                }
            }
        });
    }

    /**
     * Same caching and duplicate rules as loadInterstitialAd.
     */
    public synchronized void loadRewardAd(final String adId) {
        LLog.d("UGSDK", "AdBridge loadRewardAd");

        if (TextUtils.isEmpty(adId)) {
            LLog.e("UGSDK", "loadRewardAd failed. adId is need");
            return;
        }

        if (rewardAdCache.containsKey(adId)) {
            LLog.e("UGSDK", "loadRewardAd failed. An ad already exists for adId:" + adId);
            return;
        }

        final UGRewardAd ad = new UGRewardAd(UGUnityActivity.getCurrConext(), adId);
        rewardAdCache.put(adId, ad);
        ad.setAdListener(new IRewardAdListener() {
            @Override
            public void onLoaded(String responseId) {
                LLog.d("UGSDK", "loadRewardAd onLoaded adId =" + adId + " responseId =" + responseId);
                // This overload forwards the responseId, while the no-argument onLoaded below
                // sends OnAdLoaded without one.
                sendCallbackToUnity("ad", AD_EVENT_LOADED, AD_TYPE_REWARD, adId, responseId);
            }

            @Override
            public void onRewarded(String itemName, int value) {
                LLog.d("UGSDK", "onRewarded itemName = " + itemName);
                // Only the event is sent; itemName and value are not forwarded to Unity.
                sendCallbackToUnity(AD_EVENT_REWARDED, AD_TYPE_REWARD, adId);
            }

            @Override
            public void onFailed(int code, String msg) {
                rewardAdCache.remove(adId);
                LLog.e("UGSDK", "loadRewardAd failed. code:" + code + ";msg:" + msg);
                sendCallbackToUnity(AD_EVENT_FAILED, AD_TYPE_REWARD, adId);
            }

            @Override
            public void onLoadFailed(int code, String msg) {
                rewardAdCache.remove(adId);
                LLog.e("UGSDK", "loadRewardAd load failed. code:" + code + ";msg:" + msg);
                sendCallbackToUnity(AD_EVENT_FAILED, AD_TYPE_REWARD, adId);
            }

            @Override
            public void onLoaded() {
                LLog.d("UGSDK", "loadRewardAd onLoaded adId =" + adId);
                sendCallbackToUnity(AD_EVENT_LOADED, AD_TYPE_REWARD, adId);
            }

            @Override
            public void onSkip() {

            }

            @Override
            public void onShow() {
                LLog.d("UGSDK", "loadRewardAd onShow adId =" + adId);
                sendCallbackToUnity(AD_EVENT_SHOWED, AD_TYPE_REWARD, adId);
            }

            @Override
            public void onClicked() {
            }

            @Override
            public void onClosed() {
                LLog.d("UGSDK", "loadRewardAd onClosed adId =" + adId);
                sendCallbackToUnity(AD_EVENT_CLOSED, AD_TYPE_REWARD, adId);
            }
        });

        UGUnityActivity.getCurrConext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ad.load(UGUnityActivity.getCurrConext());
            }
        });
    }

    public synchronized void showRewardAd(final String adId) {
        if (!rewardAdCache.containsKey(adId)) {
            LLog.e("UGSDK", "showRewardAd failed. you should call loadRewardAd first.");
            sendCallbackToUnity(AD_EVENT_FAILED, AD_TYPE_REWARD, adId);
            return;
        }
        // As with interstitials, the entry is gone even if the ad turns out not ready; that case
        // is only logged.
        final UGRewardAd ad = rewardAdCache.remove(adId);
        UGUnityActivity.getCurrConext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad != null && ad.isReady()) {
                    ad.show(UGUnityActivity.getCurrConext());
                } else {
                    LLog.d("UGSDK", "showRewardAd failed. isReady is failed. adId = " + adId);
                }
            }
        });
    }

    /**
     * Same as showRewardAd(String), except that jsonData is passed through to show.
     */
    public synchronized void showRewardAd(final String adId, final String jsonData) {
        if (!rewardAdCache.containsKey(adId)) {
            LLog.e("UGSDK", "showRewardAd failed. you should call loadRewardAd first. adId = " + adId);
            sendCallbackToUnity(AD_EVENT_FAILED, AD_TYPE_REWARD, adId);
            return;
        }
        final UGRewardAd ad = rewardAdCache.remove(adId);
        UGUnityActivity.getCurrConext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad != null && ad.isReady()) {
                    ad.show(UGUnityActivity.getCurrConext(), jsonData);
                } else {
                    LLog.d("UGSDK", "showRewardAd failed. isReady is failed. adId = " + adId);
                }
            }
        });
    }

    /**
     * Logs only; no native ad is loaded or shown, and no callback is sent.
     */
    public synchronized void loadNativeAd(final String adId) {
        LLog.d("UGSDK", "AdBridge loadNativeAd");
    }

    public synchronized void showNativeAd(final String adId) {
        LLog.d("UGSDK", "AdBridge showNativeAd");
    }

    /**
     * Short form for ad events that carry no responseId, with the type fixed to "ad".
     */
    private void sendCallbackToUnity(String code, int adType, String adUnitId) {
        sendCallbackToUnity("ad", code, adType, adUnitId, null);
    }

    /**
     * For adType 2, adUnitId "abc" and a null responseId the payload is
     * {"adType":"2","adUnitId":"abc"}; null or empty ids are left out. Exceptions are logged and
     * not rethrown, so a failed callback never reaches the calling ad listener.
     */
    private void sendCallbackToUnity(String type, String code, int adType, String adUnitId, String responseId) {
        try {
            JSONObject json = new JSONObject();
            json.put("adType", "" + adType);
            if (!TextUtils.isEmpty(adUnitId))
                json.put("adUnitId", adUnitId);
            if (!TextUtils.isEmpty(responseId))
                json.put("responseId", responseId);
            UGUnityActivity.sendCallback(type, code, json.toString());
        } catch (Exception e) {
            LLog.e("UGSDK", "sendCallbackToUnity parsing failed. exception:", e);
        }
    }
}
