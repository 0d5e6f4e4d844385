/*
 * Wraps the Play Billing client's calls for one-time (INAPP) products in static helpers, and adds
 * a lookup of the store's billing country. Each asynchronous library callback becomes one of the
 * listener interfaces at the bottom, or an IPayRegionResultListener for the country.
 * querySkuDetails yields the ProductDetails that launchBillingFlow takes, and consumePurchase
 * takes a purchase token. The purchase queries report purchased or pending items that are still
 * held. No state is kept beyond TAG, and every call uses the BillingClient passed in.
 */
package com.ug.sdk.pay.google.helper;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.GetBillingConfigParams;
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
import com.ug.sdk.service.pay.IPayRegionResultListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GBApiV8 {

    /**
     * Class-name tag used by some LLog calls, while the rest log under "UGSDK".
     */
    private static final String TAG = GBApiV8.class.getName();

    /**
     * Reads the client's billing configuration and reports its country code, such as "US", to
     * listener. If the client or listener is null, the method returns at once and no callback is
     * ever made.
     */
    public static void queryPayRegion(BillingClient billingClient, final IPayRegionResultListener listener) {
        LLog.d("UGSDK","Google ApiV8 queryPayRegion called:");
        if(billingClient == null || listener == null) {
            return;
        }
        GetBillingConfigParams params = GetBillingConfigParams.newBuilder().build();
        billingClient.getBillingConfigAsync(params, new BillingConfigResponseListener() {
            @Override
            public void onBillingConfigResponse(@NonNull BillingResult billingResult, @Nullable BillingConfig billingConfig) {
                int responseCode = billingResult.getResponseCode();
                // Failure codes work as follows. An OK response whose config has an empty country
                // reports -2. An OK response with a null config skips the inner block and reports
                // OK's own value, 0, as a failure. Any other response reports its own code.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    if(billingConfig != null) {
                        String billingCountry = billingConfig.getCountryCode();
                        if (!TextUtils.isEmpty(billingCountry)) {
                            LLog.d("UGSDK","Google ApiV8 getBillingCountry: "+billingCountry);
                            listener.onQuerySuccess(billingCountry);
                            return;
                        } else {
                            listener.onQueryFailed(-2);
                            return;
                        }
                    }
                }
                listener.onQueryFailed(responseCode);
            }
        });
    }


    /**
     * Reports the user's INAPP purchases that are in state PURCHASED or PENDING. Listener receives
     * null only when the library returns none. If every returned purchase is in some other state,
     * listener receives an empty list instead. For example, purchases PENDING and
     * UNSPECIFIED_STATE give a one-item list.
     */
    public static void queryPurchases(final BillingClient billingClient, final GBProductDetailsQueryListener listener) {
        // Guards building the params and calling queryPurchasesAsync. If this throws, for example
        // on a null billingClient, onFailed runs before the log and before the method returns.
        try {
            LLog.d("UGSDK", "Google ApiV8 queryPurchases called: begin");
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                            LLog.d("UGSDK", "Google ApiV8 google queryPurchases response. result size: " + list.size());
                            if(!list.isEmpty()) {
                                List<Purchase> purchaseList = new ArrayList<>();
                                for(Purchase purchase : list){
                                    LLog.log("UGSDK","pay","Google ApiV8 google queryPurchases response. PurchaseState: " + purchase.getPurchaseState()
                                            + "isPURCHASED state: " + (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                                            + "  googleOrder: " + purchase.getOrderId(),"repurchase");
                                    // The two kept states are handled the same way. A caller that
                                    // must treat an unpaid, pending purchase differently has to
                                    // inspect its state again.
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
            LLog.e("ug_sdk_pay_failed", "Google ApiV8 queryPurchases failed with exception",e);
        }

    }

    // Reports the first purchased or pending purchase that contains productID, or null if none does
    public static void queryUnConsumedPurchase(final Activity activity, final BillingClient billingClient, final String productID, final GBProductDetailsQueryListener listener) {

        // Reuses queryPurchases and then searches its result. Failures from it reach
        // listener.onFailed unchanged.
        queryPurchases(billingClient, new GBProductDetailsQueryListener() {
            @Override
            public void onSuccess(List<Purchase> unconcumedPurchaseList) {
                boolean hasRepurchase = false;
                if(unconcumedPurchaseList != null && !unconcumedPurchaseList.isEmpty()) {
                    for(Purchase purchase : unconcumedPurchaseList) {
                        // This repeats the filter queryPurchases applied, so each delivered item
                        // passes.
                        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                || purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {

                            List<String> productList = purchase.getProducts();
                            // An empty product list on any purchase reached before a match aborts
                            // with onFailed. Matching purchases later in the list are then never
                            // examined.
                            if(productList.isEmpty()) {
                                LLog.e("UGSDK","Google ApiV8 queryUnConsumedPurchase failed. no products in purchase");
                                listener.onFailed();
                                return;
                            }
                            for(String product : productList) {
                                // String equality on the product id. A null productID matches
                                // nothing and yields onSuccess(null).
                                if(product.equals(productID)) {
                                    hasRepurchase = true;
                                    break;
                                }
                            }

                            // The flag is only ever true right before this return, so it cannot
                            // leak into the next purchase's check.
                            if(hasRepurchase) {
                                listener.onSuccess(Collections.singletonList(purchase));
                                return;
                            }
                        }
                    }
                    // No purchase holds productID. Null, not an empty list, tells the caller
                    // nothing was found.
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
     * Requests ProductDetails for every id, each typed as INAPP, in one call. The early-failure
     * path for a null or empty idList calls listener without a null check, so listener must be set
     * for that input. The asynchronous paths tolerate a null listener.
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
            LLog.d("UGSDK","Google ApiV8 querySkuDetailsAsync for product count:"+idList.size());
            billingClient.queryProductDetailsAsync(params,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(@NonNull BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                            LLog.d("UGSDK","Google ApiV8 querySkuDetails onSkuDetailsResponse called");
                            int responseCode = billingResult.getResponseCode();
                            String debugMessage = billingResult.getDebugMessage();
                            // OK hands over a non-empty list or fails on an empty one.
                            // FEATURE_NOT_SUPPORTED posts a tip and falls through into default.
                            // Default logs the code and message and then fails.
                            switch (responseCode) {
                                case BillingClient.BillingResponseCode.OK:
                                    LLog.i("UGSDK", "Google ApiV8 onSkuDetailsResponse responseCode:" + responseCode + "&debugMessage:" + debugMessage);
                                    List<ProductDetails> list = queryProductDetailsResult.getProductDetailsList();
                                    if (list.isEmpty()) {
                                        LLog.w("UGSDK","Google ApiV8 onSkuDetailsResponse: null SkuDetails list");
                                        LLog.log(TAG,"pay","Google ApiV8 onSkuDetailsResponse: SkuDetails list null","queryProductDetailsAsync");
                                        if (listener != null) {
                                            listener.onFailed();
                                        }
                                    } else {
                                        LLog.i("UGSDK","Google ApiV8 onSkuDetailsResponse count:" + list.size());
                                        LLog.log(TAG,"pay","Google ApiV8 onSkuDetailsResponse count:" + list.size(),"queryProductDetailsAsync");
                                        if(!list.isEmpty()) {
                                            // The first entry's one-time offer is read only to log
                                            // its price. Micros are the price times 1,000,000, so
                                            // 4.99 appears as 4990000.
                                            ProductDetails.OneTimePurchaseOfferDetails oneTimeDetails = list.get(0).getOneTimePurchaseOfferDetails();
                                            String formattedPrice = oneTimeDetails.getFormattedPrice();
                                            long pa = oneTimeDetails.getPriceAmountMicros();
                                            String pc = oneTimeDetails.getPriceCurrencyCode();
                                            LLog.log(TAG,"pay","Google ApiV8 onSkuDetailsResponse check first: formattedPrice: " + formattedPrice
                                                    + " priceAmountMicros:" + pa
                                                    + " priceCurrencyCode: " + pc,"queryProductDetailsAsync");
                                        }
                                        if(listener != null) {
                                            // The full list goes out, which can be shorter than
                                            // idList if the store returns details for only some
                                            // ids.
                                            listener.onSuccess(list);
                                        }
                                    }
                                    break;
                                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                                    // Posted with runOnUIThread, so the tip is raised on the UI
                                    // thread whatever thread runs this callback.
                                    ResourceUtils.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ResourceUtils.showTip(ApplicationHolder.getCurrApplication(),
                                                    "R.string.ug_pay_google_feature_not_support");
                                        }
                                    });
                                default:
                                    LLog.logE(TAG, "fetch", "Google ApiV8 onSkuDetailsResponse failed result. responseCode: " + responseCode + " &debugMessage: " + debugMessage,"querySkuDetails",String.valueOf(responseCode));
                                    if (listener != null) {
                                        listener.onFailed();
                                    }
                            }
                        }
                    });
        }
    }

    /**
     * Starts the purchase screen for a single product and returns whether the launch result code
     * was OK. True does not mean the purchase completed; the library sends that outcome to the
     * client's PurchasesUpdatedListener. productDetails must be non-null, as the first log line
     * reads its id.
     */
    public static boolean launchBillingFlow(final BillingClient billingClient, Activity activity, String orderID, ProductDetails productDetails) {
        LLog.log("UGSDK","pay","Google ApiV8 launchBillingFlow called. product id: " + productDetails.getProductId() + " orderID: " + orderID);
        BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build();
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(productDetailsParams);
        // Putting orderID in the account-identifier field lets it be read back from the resulting
        // Purchase. setIsOfferPersonalized(true) marks the price as personalized on the purchase
        // screen.
        BillingResult result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(orderID)
                .setIsOfferPersonalized(true)
                .build());
        int responseCode = result.getResponseCode();
        String debugMessage = result.getDebugMessage();
        LLog.log(TAG,"pay","Google ApiV8 launchBillingFlow: BillingResponse responseCode:" + responseCode + " ;debugMessage:"+debugMessage,"launchBillingFlow");
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Consumes the INAPP purchase named by purchaseToken, which lets the product be bought again.
     * The result goes to listener when it is non-null.
     */
    public static void consumePurchase(BillingClient billingClient, final String purchaseToken, final GBConsumeListener listener) {
        LLog.d("UGSDK","Google ApiV8 consumePurchase called");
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
                        // The caller's own token is reported, not the s value from the callback.
                        listener.onSuccess(purchaseToken);
                    }
                } else {
                    LLog.e("UGSDK","Google ApiV8 consumePurchase failed. order consume failed. responseCode:" + responseCode + ";msg:" + debugMessage + ";purchaseToken:" + purchaseToken);
                    // This is the only log that also records s, the token the library returns.
                    LLog.logE("UGSDK","pay","Google ApiV8 consumePurchase failed. order consume failed. responseCode:" + responseCode + ";msg:" + debugMessage + " s: "+s+" ;purchaseToken:" + purchaseToken,"consume");
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            }
        });
    }

    /**
     * Shared by queryPurchases and queryUnConsumedPurchase. A null argument to onSuccess means no
     * matching purchase, and onFailed gives no detail.
     */
    public interface GBProductDetailsQueryListener {
        void onSuccess(List<Purchase> purchases);
        void onFailed();

    }

    /**
     * onSuccess gets a non-empty list. onFailed covers an empty id list, an empty result, or a
     * non-OK code.
     */
    public interface GBQuerySkuDetailListener {
        void onSuccess(List<ProductDetails> skuDetailsList);
        void onFailed();
    }

    /**
     * onSuccess returns the token given to consumePurchase. onFailed signals any non-OK consume
     * result.
     */
    public interface GBConsumeListener {
        void onSuccess(String purchaseToken);
        void onFailed();
    }
}
