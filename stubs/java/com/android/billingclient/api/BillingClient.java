// Stand-in for Google Play Billing's BillingClient: products come from the catalog /stubs/products.json, a purchase
// answers unpaid (USER_CANCELED) unless a test sets paidForTests; every callback runs on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import stubs.StubSettings;

public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        // Named by GooglePay but not a code of the published list; the stand-in never sends it.
        int USER_CHANGED = 13;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    public interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    /** Set only by test code: true makes a purchase flow pay. No setting, property or file turns it on. */
    public static volatile boolean paidForTests;

    // Bought and not yet consumed, kept across clients as the store keeps them.
    private static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<>());

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private volatile int state = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, and no billing service is ever bound.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * This build checks nothing, whereas Play's build() throws IllegalArgumentException when
         * no purchases listener is set or pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return state == ConnectionState.CONNECTED;
    }

    public int getConnectionState() {
        return state;
    }

    /**
     * Setup here always reports OK unless endConnection already ran, and
     * onBillingServiceDisconnected is never called, whereas Play calls it when the service
     * connection drops.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            if (state == ConnectionState.CLOSED) {
                return;
            }
            state = ConnectionState.CONNECTED;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        state = ConnectionState.CLOSED;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!isReady()) {
            return disconnected();
        }
        // The stand-in knows no feature names, so every name is an unknown one.
        return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "Unknown feature: " + feature);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        main.post(() -> {
            List<ProductDetails> found = new ArrayList<>();
            if (!isReady()) {
                l.onProductDetailsResponse(disconnected(), new QueryProductDetailsResult(found));
                return;
            }
            try (InputStream in = BillingClient.class.getResourceAsStream("/stubs/products.json")) {
                JSONArray catalog = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (QueryProductDetailsParams.Product product : params.productList) {
                    for (int i = 0; i < catalog.length(); i++) {
                        JSONObject entry = catalog.getJSONObject(i);
                        if (ProductType.INAPP.equals(product.productType)
                                && product.productId.equals(entry.optString("platformProductID"))) {
                            found.add(new ProductDetails(entry));
                        }
                    }
                }
            } catch (Exception e) {
                l.onProductDetailsResponse(new BillingResult(BillingResponseCode.ERROR, "Product catalog unreadable: " + e),
                        new QueryProductDetailsResult(new ArrayList<>()));
                return;
            }
            l.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), new QueryProductDetailsResult(found));
        });
    }

    /**
     * The activity is ignored and no purchase screen is shown; only the first product in the
     * params is bought, and the outcome reaches the listener later on the main looper.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return disconnected();
        }
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        main.post(() -> {
            if (!paidForTests) {
                System.out.println("[stub] Play Billing: purchase of " + productId + " not paid (user canceled)");
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                return;
            }
            if (find(productId, null) != null) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned"), null);
                return;
            }
            ThreadLocalRandom r = ThreadLocalRandom.current();
            String orderId = String.format("GPA.%04d-%04d-%04d-%05d",
                    r.nextInt(10000), r.nextInt(10000), r.nextInt(10000), r.nextInt(100000));
            Purchase purchase = new Purchase(productId, orderId, "paid-" + UUID.randomUUID(), params.obfuscatedAccountId);
            owned.add(purchase);
            System.out.println("[stub] Play Billing: purchase of " + productId + " paid, order " + orderId);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        main.post(() -> {
            if (!isReady()) {
                l.onQueryPurchasesResponse(disconnected(), new ArrayList<>());
            } else {
                // Every purchase the stand-in sells is a one-time (INAPP) product.
                l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""),
                        ProductType.INAPP.equals(params.productType) ? new ArrayList<>(owned) : new ArrayList<>());
            }
        });
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        main.post(() -> {
            if (!isReady()) {
                l.onConsumeResponse(disconnected(), params.purchaseToken);
                return;
            }
            Purchase purchase = find(null, params.purchaseToken);
            if (purchase == null) {
                l.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), params.purchaseToken);
            } else {
                owned.remove(purchase);
                l.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.purchaseToken);
            }
        });
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener l) {
        main.post(() -> {
            if (!isReady()) {
                l.onBillingConfigResponse(disconnected(), null);
            } else {
                String country = StubSettings.get("stub.billing.country");
                l.onBillingConfigResponse(new BillingResult(BillingResponseCode.OK, ""),
                        new BillingConfig(country == null ? "" : country));
            }
        });
    }

    private static Purchase find(String productId, String token) {
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getProducts().get(0).equals(productId) || purchase.getPurchaseToken().equals(token)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing client is not connected");
    }
}
