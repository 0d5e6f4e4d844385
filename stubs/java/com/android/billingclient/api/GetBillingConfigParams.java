// Stand-in for Play Billing's GetBillingConfigParams (carries nothing).
package com.android.billingclient.api;

public class GetBillingConfigParams {

    private GetBillingConfigParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public GetBillingConfigParams build() {
            return new GetBillingConfigParams();
        }
    }
}
