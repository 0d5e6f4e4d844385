// Stand-in for Play Billing's ProductDetails: one entry of the product catalog /stubs/products.json.
package com.android.billingclient.api;

import org.json.JSONObject;

public class ProductDetails {

    private final String productId;
    private final String description;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(JSONObject entry) {
        productId = entry.optString("platformProductID");
        description = entry.optString("description");
        // Unlike Play Billing, which gives null offer details for a product that is not a one-time
        // product, this stub always builds them, with empty strings and 0 for any field the entry
        // lacks.
        offer = new OneTimePurchaseOfferDetails(entry.optString("formattedPrice"),
                entry.optLong("priceAmountMicros"), entry.optString("currency"));
    }

    public String getProductId() {
        return productId;
    }

    public String getDescription() {
        return description;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
