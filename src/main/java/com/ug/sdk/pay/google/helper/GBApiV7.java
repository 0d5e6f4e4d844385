/*
 * Wraps the Play Billing client's calls for one-time (INAPP) products in static helpers, and turns
 * each asynchronous library callback into one of the small listener interfaces at the bottom.
 * launchBillingFlow takes a ProductDetails of the kind querySkuDetails returns, and
 * consumePurchase takes a purchase token. queryPurchases and queryUnConsumedPurchase report
 * purchased or pending items that are still held. The class keeps no state beyond TAG, and each
 * call works on the BillingClient passed in. Every method except launchBillingFlow reports its
 * result only through its listener, not through a return value.
 */
package com.ug.sdk.pay.google.helper;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GBApiV7 {

    /**
     * Class-name tag, passed as the first argument to some of the LLog calls below; the other
     * calls log under the fixed tag "UGSDK".
     */
    private static final String TAG = GBApiV7.class.getName();

    /**
     * Asks the client for the user's INAPP purchases and reports only those in state PURCHASED or
     * PENDING. Listener receives null when the library returns no purchases at all. It receives an
     * empty list when purchases exist but none is in either state. For example, purchases in
     * states PURCHASED, PENDING and UNSPECIFIED_STATE yield a two-item list.
     */
    public static void queryPurchases(final BillingClient billingClient, final GBProductDetailsQueryListener listener) {
        // The try covers building the params and calling queryPurchasesAsync. An exception there,
        // such as one from a null billingClient, calls onFailed first and then logs, so onFailed
        // arrives before this method returns.
        try {
            LLog.d("UGSDK", "Google ApiV7 queryPurchases called: begin");
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                            LLog.d("UGSDK", "Google ApiV7 google queryPurchases response. result size: " + list.size());
                            if(!list.isEmpty()) {
                                List<Purchase> purchaseList = new ArrayList<>();
                                for(Purchase purchase : list){
                                    LLog.log("UGSDK","pay","Google ApiV7 google queryPurchases response. PurchaseState: " + purchase.getPurchaseState()
                                            + "isPURCHASED state: " + (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                                            + "  googleOrder: " + purchase.getOrderId(),"repurchase");
                                    // Both accepted states are added alike. A pending purchase is
                                    // not yet paid, so a caller that must tell the two apart has
                                    // to check getPurchaseState itself.
                                    if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        purchaseList.add(purchase);
                                    } else if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                                        purchaseList.add(purchase);
                                    }
                                }
                                listener.onSuccess(purchaseList);
                            } else {
                                listener.onSuccess(null);
                            }
                        }
                    });
        } catch (Exception e) {
            listener.onFailed();
            LLog.e("ug_sdk_pay_failed", "Google ApiV7 queryPurchases failed with exception",e);
        }

    }

    // Reports the first purchased or pending purchase that contains productID, or null if none does
    public static void queryUnConsumedPurchase(final Activity activity, final BillingClient billingClient, final String productID, final GBProductDetailsQueryListener listener) {

        // Delegates to queryPurchases and narrows its result to one matching purchase. A failure
        // there is passed straight to listener.onFailed.
        queryPurchases(billingClient, new GBProductDetailsQueryListener() {
            @Override
            public void onSuccess(List<Purchase> unconcumedPurchaseList) {
                boolean hasRepurchase = false;
                if(unconcumedPurchaseList != null && !unconcumedPurchaseList.isEmpty()) {
                    for(Purchase purchase : unconcumedPurchaseList) {
                        // Every item queryPurchases delivers already has one of these two states,
                        // so this test passes for each of them.
                        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                || purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {

                            List<String> productList = purchase.getProducts();
                            // A purchase with no products ends the whole search with onFailed,
                            // even if a later purchase would match. With purchases X (no products)
                            // then Y (containing productID), the listener gets a failure, not Y.
                            if(productList.isEmpty()) {
                                LLog.e("UGSDK","Google ApiV7 queryUnConsumedPurchase failed. no products in purchase");
                                listener.onFailed();
                                return;
                            }
                            for(String product : productList) {
                                // Exact, case-sensitive comparison. A null productID never
                                // matches, so the search ends in onSuccess(null).
                                if(product.equals(productID)) {
                                    hasRepurchase = true;
                                    break;
                                }
                            }

                            // hasRepurchase is set only just before this check returns, so it
                            // never carries over from one purchase to the next.
                            if(hasRepurchase) {
                                listener.onSuccess(Collections.singletonList(purchase));
                                return;
                            }
                        }
                    }
                    listener.onSuccess(null);
                } else {
                    listener.onSuccess(null);
                }
            }

            @Override
            public void onFailed() {
                listener.onFailed();
            }

        });
    }

    /**
     * Looks up ProductDetails for all ids as INAPP products in a single request. Listener must be
     * non-null when idList is null or empty, because that path calls onFailed at once without a
     * null check. The callback paths, by contrast, skip a null listener.
     */
    public static void querySkuDetails(BillingClient billingClient, List<String> idList, final GBQuerySkuDetailListener listener) {

        if(idList == null || idList.isEmpty()) {
            listener.onFailed();
            return;
        }
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for(String id : idList) {
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            productList.add(product);
        }

        if(!productList.isEmpty()) {
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();
            LLog.d("UGSDK","Google ApiV7 querySkuDetailsAsync for product count:"+idList.size());
            billingClient.queryProductDetailsAsync(params,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(@NonNull BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                            LLog.d("UGSDK","Google ApiV7 querySkuDetails onSkuDetailsResponse called");
                            int responseCode = billingResult.getResponseCode();
                            String debugMessage = billingResult.getDebugMessage();
                            // OK delivers the list, or a failure when it is empty.
                            // FEATURE_NOT_SUPPORTED shows a tip and then, having no break, also
                            // runs default. Every other code only logs and fails.
                            switch (responseCode) {
                                case BillingClient.BillingResponseCode.OK:
                                    List<ProductDetails> list = queryProductDetailsResult.getProductDetailsList();
                                    LLog.i("UGSDK", "Google ApiV7 onSkuDetailsResponse responseCode:" + responseCode + "&debugMessage:" + debugMessage);
                                    if (list.isEmpty()) {
                                        LLog.w("UGSDK","Google ApiV7 onSkuDetailsResponse: null SkuDetails list");
                                        LLog.log(TAG,"pay","Google ApiV7 onSkuDetailsResponse: SkuDetails list null","queryProductDetailsAsync");
                                        if (listener != null) {
                                            listener.onFailed();
                                        }
                                    } else {
                                        LLog.i("UGSDK","Google ApiV7 onSkuDetailsResponse count:" + list.size());
                                        LLog.log(TAG,"pay","Google ApiV7 onSkuDetailsResponse count:" + list.size(),"queryProductDetailsAsync");
                                        if(!list.isEmpty()) {
                                            // Only the first entry's one-time offer is read, and
                                            // only for logging. priceAmountMicros is the price
                                            // times 1,000,000, so a price of 0.99 logs as 990000.
                                            ProductDetails.OneTimePurchaseOfferDetails oneTimeDetails = list.get(0).getOneTimePurchaseOfferDetails();
                                            String formattedPrice = oneTimeDetails.getFormattedPrice();
                                            long pa = oneTimeDetails.getPriceAmountMicros();
                                            String pc = oneTimeDetails.getPriceCurrencyCode();
                                            LLog.log(TAG,"pay","Google ApiV7 onSkuDetailsResponse check first: formattedPrice: " + formattedPrice
                                                    + " priceAmountMicros:" + pa
                                                    + " priceCurrencyCode: " + pc,"queryProductDetailsAsync");
                                        }
                                        if(listener != null) {
                                            // The whole list is passed on. It may hold fewer
                                            // entries than idList if the store returns details for
                                            // only some of the ids.
                                            listener.onSuccess(list);
                                        }
                                    }
                                    break;
                                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                                    // Shown through runOnUIThread so the tip is raised on the UI
                                    // thread, whichever thread delivers this callback.
                                    ResourceUtils.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ResourceUtils.showTip(ApplicationHolder.getCurrApplication(),
                                                    "R.string.ug_pay_google_feature_not_support");
                                        }
                                    });
                                default:
                                    LLog.logE(TAG, "fetch", "Google ApiV7 onSkuDetailsResponse failed result. responseCode: " + responseCode + " &debugMessage: " + debugMessage,"querySkuDetails",String.valueOf(responseCode));
                                    if (listener != null) {
                                        listener.onFailed();
                                    }
                            }
                        }
                    });
        }
    }

    /**
     * Opens the Play purchase screen for one product and returns true only when the library
     * reports OK for the launch. The purchase outcome is not returned here; the library delivers
     * it to the client's PurchasesUpdatedListener. productDetails must be non-null, since its id
     * is read for logging first.
     */
    public static boolean launchBillingFlow(final BillingClient billingClient, Activity activity, String orderID, ProductDetails productDetails) {
        LLog.log("UGSDK","pay","Google ApiV7 launchBillingFlow called. product id: " + productDetails.getProductId() + " orderID: " + orderID);
        BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build();
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(productDetailsParams);
        // orderID goes into the purchase's account-identifier field, so it can be read back from
        // the resulting Purchase. The offer is also flagged as personalized pricing.
        BillingResult result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(orderID)
                .setIsOfferPersonalized(true)
                .build());
        int responseCode = result.getResponseCode();
        String debugMessage = result.getDebugMessage();
        LLog.log(TAG,"pay","Google ApiV7 launchBillingFlow: BillingResponse responseCode:" + responseCode + " ;debugMessage:"+debugMessage,"launchBillingFlow");
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Consumes the purchase named by purchaseToken, so the same INAPP product can be bought again,
     * and reports the outcome. Listener may be null; the outcome is then only logged.
     */
    public static void consumePurchase(BillingClient billingClient, final String purchaseToken, final GBConsumeListener listener) {
        LLog.d("UGSDK","Google ApiV7 consumePurchase called");
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();

        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                LLog.d("UGSDK","consumePurchase responseCode:" + responseCode+";debugMessage"+debugMessage);
                LLog.log("UGSDK","pay","consumePurchase responseCode:" + responseCode+";debugMessage"+debugMessage,"consume");
                if(responseCode == BillingClient.BillingResponseCode.OK) {
                    if (listener != null) {
                        // Reports the token passed in, not the callback's s argument.
                        listener.onSuccess(purchaseToken);
                    }
                } else {
                    LLog.e("UGSDK","Google ApiV7 consumePurchase failed. order consume failed. responseCode:" + responseCode + ";msg:" + debugMessage + ";purchaseToken:" + purchaseToken);
                    // Only this failure log includes s, the token string the library hands back in
                    // the callback.
                    LLog.logE("UGSDK","pay","Google ApiV7 consumePurchase failed. order consume failed. responseCode:" + responseCode + ";msg:" + debugMessage + " s: "+s+" ;purchaseToken:" + purchaseToken,"consume");
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            }
        });
    }

    /**
     * Callback for both purchase queries. onSuccess may receive null when nothing is found, and
     * onFailed carries no reason.
     */
    public interface GBProductDetailsQueryListener {
        void onSuccess(List<Purchase> purchases);
        void onFailed();

    }

    /**
     * onSuccess always receives a non-empty list. onFailed covers an empty id list, an empty
     * result, or any non-OK code.
     */
    public interface GBQuerySkuDetailListener {
        void onSuccess(List<ProductDetails> skuDetailsList);
        void onFailed();
    }

    /**
     * onSuccess echoes the token that was passed to consumePurchase. onFailed covers any non-OK
     * response code.
     */
    public interface GBConsumeListener {
        void onSuccess(String purchaseToken);
        void onFailed();
    }
}
