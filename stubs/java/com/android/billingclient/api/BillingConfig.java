// Stand-in for Play Billing's BillingConfig: the country set by the stub setting stub.billing.country.
package com.android.billingclient.api;

public class BillingConfig {

    private final String countryCode;

    BillingConfig(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
