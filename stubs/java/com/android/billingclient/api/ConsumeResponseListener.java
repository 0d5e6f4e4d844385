// Stand-in for Play Billing's ConsumeResponseListener (consume results).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
