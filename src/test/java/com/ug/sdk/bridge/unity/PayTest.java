/*
 * Sends pay calls from Unity and checks the OnPaySuc or OnPayFailed payload. order builds the pay
 * JSON with a chosen cpOrderID and productID. payResult awaits either callback and fails, showing
 * the payload, when the other one came. BillingClient.paidForTests, BackendServer's pay channels
 * and the network state are static, so each is restored in finally. The last case cuts the network
 * after the store purchase has started, then checks that entering the game completes the order.
 */
package com.ug.sdk.bridge.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.ug.sdk.bridge.unity.UnityHostRunner.ServerConfig;
import com.ug.sdk.plugin.pay.UGPay;
import com.ug.sdk.ui.activities.PayActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubs.server.BackendServer;

/**
 * Guests may pay only where the server's config opens tourist payment, so most tests open it. A paid purchase
 * stays owned in the billing stand-in for the class's run, so each paid test buys its own product.
 */
@RunWith(UnityHostRunner.class)
public class PayTest {

    private static String order(String cpOrderID, String productID) {
        // Only the order id and product id vary; price 99 USD and the role fields stay the same in
        // every order.
        return "{\"cpOrderID\":\"" + cpOrderID + "\",\"productID\":\"" + productID + "\",\"productName\":\"Gems\","
                + "\"price\":99,\"currency\":\"USD\",\"roleID\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"5\","
                + "\"serverID\":\"s1\",\"serverName\":\"Server 1\",\"vip\":\"0\",\"extra\":\"x\"}";
    }

    private static JSONObject payResult(UnityHost host, String expected) throws Exception {
        String[] result = host.await("OnPaySuc", "OnPayFailed");
        // The payload is the assertion message, so a wrong callback shows its code.
        assertEquals(result[1], expected, result[0]);
        return new JSONObject(result[1]);
    }

    @Test
    @ServerConfig({"touristPayment", "1"})
    public void payIsCompletedOnlyWhenTheStorePurchaseIsPaid() throws Exception {
        UnityHost host = UnityHost.start().init();
        host.login();
        host.call("pay", order("cp-unpaid", "gem_60"));
        // An unpaid store purchase fails with code 1.
        assertEquals("1", payResult(host, "OnPayFailed").getString("code"));

        BillingClient.paidForTests = true;
        try {
            host.call("pay", order("cp-paid", "gem_330"));
            JSONObject paid = payResult(host, "OnPaySuc");
            assertEquals("cp-paid", paid.getString("cpOrderID"));
            assertEquals("gem_330", paid.getString("productID"));
            assertFalse(paid.getString("orderID").isEmpty());
            // AppsFlyerLib.events holds each logged event as text, and the success event names the
            // game's order id.
            assertTrue(AppsFlyerLib.events.stream().anyMatch(e -> e.startsWith("ug_sdk_pay_suc ") && e.contains("order_id=cp-paid")));
        } finally {
            BillingClient.paidForTests = false;
        }
    }

    @Test
    public void payNeedsALoginAndGuestsAreAskedToBind() throws Exception {
        UnityHost host = UnityHost.start().init();
        host.call("logout");
        host.call("pay", order("cp-1", "gem_60"));
        // With no one logged in, pay fails at once with 92460.
        assertEquals("92460", payResult(host, "OnPayFailed").getString("code"));

        host.login();
        host.call("pay", order("cp-2", "gem_60"));
        // view finds ug_bind, so the guest's pay is on the bind page.
        host.view("ug_bind");
        // the guest's pay waits on the bind page: no result beside the first one
        synchronized (UnityPlayer.messages) {
            // Index 1 is the callback name, and only the earlier 92460 failure starts with OnPay.
            assertEquals(1, UnityPlayer.messages.stream().filter(m -> m[1].startsWith("OnPay")).count());
        }
    }

    @Test
    @ServerConfig({"touristPayment", "1", "payState", "0"})
    public void payFailsWhileSwitchedOff() throws Exception {
        UnityHost host = UnityHost.start().init();
        host.login();
        host.call("pay", order("cp-1", "gem_60"));
        // payState 0 switches pay off even with tourist payment open, and the result is code -1.
        assertEquals("-1", payResult(host, "OnPayFailed").getString("code"));
    }

    @Test
    @ServerConfig({"touristPayment", "1"})
    public void severalPayChannelsAreOfferedOnThePayScreen() throws Exception {
        UnityHost host = UnityHost.start().init();
        host.login();
        // Arguments come as id and name pairs. With two channels the SDK opens PayActivity for the
        // player to choose.
        BackendServer.setPayChannels("google", "Google Play", "web", "Web");
        try {
            host.call("pay", order("cp-1", "gem_60"));
            host.waitUntil(() -> host.frontActivity() instanceof PayActivity, "the pay screen");
            // Confirming while the store purchase is unpaid fails with code 1 and closes the
            // screen.
            host.tap("ug_pay_ok");
            assertEquals("1", payResult(host, "OnPayFailed").getString("code"));
            assertFalse(host.frontActivity() instanceof PayActivity);

            host.call("pay", order("cp-2", "gem_60"));
            host.waitUntil(() -> host.frontActivity() instanceof PayActivity, "the pay screen");
            host.tap("ug_btn_close");
            // Closing the screen also fails the pay with code 1.
            assertEquals("1", payResult(host, "OnPayFailed").getString("code"));
            assertFalse(host.frontActivity() instanceof PayActivity);
        } finally {
            // Puts back the single google channel the other tests use.
            BackendServer.setPayChannels("google", "Google Play");
        }
    }

    @Test
    @ServerConfig({"touristPayment", "1"})
    public void aPaidPurchaseLeftUnfinishedIsCompletedOnEnteringTheGame() throws Exception {
        UnityHost host = UnityHost.start().init();
        String uid = host.login();
        BillingClient.paidForTests = true;
        try {
            // the connection drops once the store purchase is under way (the main looper runs task by task),
            // so the order is not completed
            host.activity.pay(order("cp-recover", "gem_680"));
            // Runs the main looper one task at a time for at most 30 seconds, until the pay
            // component reports a purchase in progress. While the looper is idle, work is still
            // due from other threads, so the loop sleeps 10 ms.
            long end = System.currentTimeMillis() + 30000;
            while (!UGPay.getInstance().getCurrPayComponent().isPaying()) {
                assertTrue("the store purchase starts", System.currentTimeMillis() < end);
                if (shadowOf(Looper.getMainLooper()).isIdle()) {
                    Thread.sleep(10);
                } else {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                }
            }
            // With no network the order cannot be reported, so the pay fails even though the store
            // purchase is paid.
            setOnline(false);
            payResult(host, "OnPayFailed");
        } finally {
            BillingClient.paidForTests = false;
            setOnline(true);
        }
        // The submitExtraData call for the logged-in uid is what makes the SDK complete the paid
        // purchase left over.
        host.call("submitExtraData", "{\"type\":2,\"uid\":\"" + uid + "\",\"serverID\":\"s1\",\"roleID\":\"r1\"}");
        JSONObject recovered = payResult(host, "OnPaySuc");
        assertEquals("cp-recover", recovered.getString("cpOrderID"));
        assertTrue(recovered.getString("orderID").length() > 0);
    }

    private static void setOnline(boolean online) {
        // Gives every network the same capabilities: none when offline, internet over Wi-Fi when
        // online. The networks stay listed; only what they offer changes.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        }
        for (Network network : cm.getAllNetworks()) {
            shadowOf(cm).setNetworkCapabilities(network, capabilities);
        }
    }
}
