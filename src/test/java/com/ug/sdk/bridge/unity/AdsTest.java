/*
 * Robolectric tests that drive the ad calls through UnityHost and read the Unity messages they
 * produce. banner searches the activity's view tree depth-first for the AdView. assertFailedOnce
 * waits for an OnAdFailed with a given payload, then counts every recorded failure with that
 * payload to catch duplicates. The payloads carry adType 1 for banner, 2 for interstitial and 3
 * for reward, plus adUnitId when a unit id was given. The last test edits the shared ad plugin
 * config in place and restores it in finally.
 */
package com.ug.sdk.bridge.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.ug.sdk.plugin.PluginInfo;
import com.ug.sdk.plugin.ad.UGAd;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Ads [24]: banner, interstitial and reward through AdBridge and the AdMob adapters, and their failures. */
@RunWith(UnityHostRunner.class)
public class AdsTest {

    /**
     * Depth-first search from v that returns the first AdView found, or null when the tree has
     * none.
     */
    private static AdView banner(View v) {
        if (v instanceof AdView) {
            return (AdView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdView found = banner(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for one OnAdFailed with the payload, lets the looper run on, and checks that no second one came. */
    private static void assertFailedOnce(UnityHost host, String payload) {
        // Awaiting either message means a wrong OnAdLoaded fails the array comparison at once
        // instead of running into a timeout.
        assertArrayEquals(new String[]{"OnAdFailed", payload}, host.await("OnAdFailed", "OnAdLoaded"));
        long end = System.currentTimeMillis() + 500;
        // Half a second of looper time gives a late duplicate failure the chance to be posted
        // before the count.
        host.waitUntil(() -> System.currentTimeMillis() > end, "the looper to run on");
        int failures = 0;
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                // Recorded messages are [gameObject, method, payload], so index 1 is the method
                // and index 2 the payload.
                failures += m[1].equals("OnAdFailed") && m[2].equals(payload) ? 1 : 0;
            }
        }
        assertEquals(1, failures);
    }

    @Test
    public void bannerIsShownAtTheBottomAndClosed() throws Exception {
        UnityHost host = UnityHost.start();
        host.call("showBannerAd", "banner-1");
        host.waitUntil(() -> banner(host.activity.getWindow().getDecorView()) != null, "the banner");
        AdView ad = banner(host.activity.getWindow().getDecorView());
        assertEquals("Ad placeholder: banner-1", ad.getText().toString());
        // The gravity is read from the layout params of the banner's parent, the container added
        // to the frame.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) ((View) ad.getParent()).getLayoutParams()).gravity);

        // a second banner takes the first one's place, and Unity's thread may close it twice before the UI thread runs
        host.call("showBannerAd", "banner-2");
        // The first banner losing its parent shows that the second call replaced it.
        host.waitUntil(() -> ad.getParent() == null, "the first banner to go");
        Thread unity = new Thread(() -> {
            host.activity.closeBannerAd();
            host.activity.closeBannerAd();
        });
        unity.start();
        unity.join();
        // join and then idle let both closes posted from the other thread run on the main looper
        // before the tree is searched again.
        host.idle();
        assertNull(banner(host.activity.getWindow().getDecorView()));
    }

    @Test
    public void interstitialAndRewardAreLoadedAndShown() throws Exception {
        UnityHost host = UnityHost.start();
        host.call("loadInterstitialAd", "inter-1");
        // The interstitial load payload is compared as exact JSON; the reward load's payload adds
        // a responseId, so only its prefix is checked below.
        assertArrayEquals(new String[]{"OnAdLoaded", "{\"adType\":\"2\",\"adUnitId\":\"inter-1\"}"}, host.await("OnAdLoaded", "OnAdFailed"));
        host.call("showInterstitialAd", "inter-1");
        assertEquals("OnAdShowed", host.await("OnAdShowed", "OnAdFailed")[0]);
        assertEquals("OnAdClosed", host.await("OnAdClosed", "OnAdFailed")[0]);

        host.call("loadRewardAd", "reward-1");
        String[] loaded = host.await("OnAdLoaded", "OnAdFailed");
        assertEquals("OnAdLoaded", loaded[0]);
        assertEquals(true, loaded[1].startsWith("{\"adType\":\"3\",\"adUnitId\":\"reward-1\",\"responseId\":"));
        // The extra JSON argument is not echoed back: the show, reward and close payloads carry
        // only the type and the unit id.
        host.call("showRewardAd", "reward-1", "{\"level\":\"3\"}");
        String reward = "{\"adType\":\"3\",\"adUnitId\":\"reward-1\"}";
        assertArrayEquals(new String[]{"OnAdShowed", reward}, host.await("OnAdShowed", "OnAdFailed"));
        assertArrayEquals(new String[]{"OnAdRewarded", reward}, host.await("OnAdRewarded", "OnAdFailed"));
        assertArrayEquals(new String[]{"OnAdClosed", reward}, host.await("OnAdClosed", "OnAdFailed"));
    }

    @Test
    public void showWithoutALoadedAdFailsOnce() throws Exception {
        UnityHost host = UnityHost.start();
        // an empty unit id is refused at load, so the show finds no ad
        host.call("loadRewardAd", "");
        host.call("showRewardAd", "");
        // With an empty unit id, the failure payload holds adType alone.
        assertFailedOnce(host, "{\"adType\":\"3\"}");

        host.call("showInterstitialAd", "inter-never-loaded");
        assertFailedOnce(host, "{\"adType\":\"2\",\"adUnitId\":\"inter-never-loaded\"}");

        // each load serves one show
        host.call("loadRewardAd", "reward-2");
        host.await("OnAdLoaded");
        host.call("showRewardAd", "reward-2");
        host.await("OnAdClosed");
        host.call("showRewardAd", "reward-2");
        // The second show of reward-2 fails because the first show used up its load.
        assertFailedOnce(host, "{\"adType\":\"3\",\"adUnitId\":\"reward-2\"}");
    }

    @Test
    public void bannerAndInterstitialLoadFailuresAreSentOnce() throws Exception {
        UnityHost host = UnityHost.start();
        // the plugin config is parsed once a process, so the changes are undone for the other tests
        PluginInfo banner = UGAd.getInstance().getChild("banner");
        PluginInfo interstitial = UGAd.getInstance().getChild("interstitial");
        // The original values are saved before editing so that finally can put them back.
        String unitId = banner.getParams().getString("banner.pos.id");
        String adapter = interstitial.getClazz();
        try {
            // no banner unit id from Unity nor from the ad config
            banner.getParams().put("banner.pos.id", "");
            host.call("showBannerAd", "");
            // With no unit id anywhere, the banner failure payload holds adType alone.
            assertFailedOnce(host, "{\"adType\":\"1\"}");

            // an ad config without an interstitial adapter
            interstitial.setClazz("");
            host.call("loadInterstitialAd", "inter-2");
            assertFailedOnce(host, "{\"adType\":\"2\",\"adUnitId\":\"inter-2\"}");
        } finally {
            banner.getParams().put("banner.pos.id", unitId);
            interstitial.setClazz(adapter);
        }
    }
}
