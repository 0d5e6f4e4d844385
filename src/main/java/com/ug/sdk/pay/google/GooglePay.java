/*
 * Runs Google Play purchases for the SDK. It connects a billing client at init, fills product
 * lists with local prices, runs a purchase, and reports the outcome to UGPay. A pay call looks up
 * the product details and checks for an older unconsumed purchase of the same product. It then
 * passes the SDK order ID to the billing flow. The result comes back through doPurchasesUpdated,
 * then processPurchases, then completeOrder for server verification. processingOrder marks a pay
 * in flight, orderChecking and queryingProducts reject overlapping calls, and OrderStore caches
 * orders so purchases found later by checkFailedOrder can be matched back to them.
 */
package com.ug.sdk.pay.google;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.GooglePayApi;
import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGOrderCompleteResult;
import com.ug.sdk.data.UGParams;
import com.ug.sdk.data.UGProduct;
import com.ug.sdk.pay.google.helper.GBApiV8;
import com.ug.sdk.pay.google.helper.GBClient;
import com.ug.sdk.pay.google.store.OrderStore;
import com.ug.sdk.plugin.pay.IPay;
import com.ug.sdk.plugin.pay.UGPay;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.service.pay.IPayRegionResultListener;
import com.ug.sdk.service.pay.IQueryResultListener;
import com.ug.sdk.ui.utils.UGLoadingUtils;
import com.ug.sdk.ui.widgets.ConfirmDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the plugin contract and the client's connection callbacks; onConnectSuccess and
 * onConnectFailed act on work flagged by payAfterInit and queryProductsAfterInit.
 */
public class GooglePay implements IPay, GBClient.GBClientListener {
    private static final String TAG = GooglePay.class.getName();
    private final GBClient client;
    /**
     * Order of the pay call in progress. Non-null means a pay is in flight: pay and
     * checkFailedOrder refuse to start, and isPaying returns true. The success and failure reports
     * reset it to null.
     */
    private UGOrder processingOrder;
    private volatile boolean payAfterInit;
    /**
     * Held weakly so the plugin does not keep the activity alive; isNormalPay treats a cleared
     * reference as "no live pay call".
     */
    private WeakReference<Activity> payActivity;
    private static String googleOrderId;

    /**
     * True while checkFailedOrder is recovering purchases; pay refuses with a toast until
     * onPaySuccess, onPayFailed or an empty query result clears it.
     */
    private volatile boolean orderChecking;
    /**
     * Guards queryProducts so only one product query runs at a time; cleared in every result
     * branch of the private queryProducts and in onConnectFailed.
     */
    private volatile boolean queryingProducts;
    private volatile boolean queryProductsAfterInit;
    /**
     * Products from the latest public queryProducts call; prices are written into these same
     * objects and the same list is handed back to the caller.
     */
    private List<UGProduct> lastProducts;

    public GooglePay() {
        client = new GBClient();
    }

    /**
     * Registered with the billing client in init, so every purchase result from a launched billing
     * flow arrives here and goes to doPurchasesUpdated.
     */
    private final PurchasesUpdatedListener updatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            doPurchasesUpdated(billingResult, purchases);
        }
    };

    /**
     * Maps a billing response to an outcome. Only OK with a non-null list continues to
     * processPurchases. ITEM_ALREADY_OWNED and DEVELOPER_ERROR fail with contextNotNormal true,
     * which drops the cached order from OrderStore. Cancel and the remaining codes keep it. For
     * example, code 7 (ITEM_ALREADY_OWNED) reaches onPayFailed(7, true).
     */
    public void doPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult == null) {
            LLog.e("UGSDK", "onPurchasesUpdated: null BillingResult");
            onPayFailed(false);
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        LLog.d("UGSDK", "onPurchasesUpdated: responseCode:" + responseCode + "; msg:" + debugMessage);
        LLog.log(TAG, "pay", "onPurchasesUpdated: responseCode:" + responseCode + "; msg:" + debugMessage, "doPurchasesUpdated");

        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (purchases == null) {
                    LLog.e("UGSDK", "onPurchasesUpdated: null purchase list");
                    LLog.log(TAG, "pay", "onPurchasesUpdated: null purchase list", "payResult");
                    onPayFailed(true);
                } else {
                    LLog.log(TAG, "pay", "pay success processingOrder = " + processingOrder, "payResult");
                    // The order is cached before processing so that, if server completion fails
                    // now, a later checkFailedOrder run can still find it by order ID in
                    // onPaySuccess.
                    OrderStore.getInstance().saveOrder(processingOrder);
                    processPurchases(purchases);
                }
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                LLog.w("UGSDK", "onPurchasesUpdated: The user already owns this item");
                LLog.log("UGSDK", "pay", "onPurchasesUpdated: ITEM_ALREADY_OWNED", "doPurchasesUpdated");
                onPayFailed(responseCode, true);
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                LLog.log("UGSDK", "pay", "onPurchasesUpdated: DEVELOPER_ERROR", "doPurchasesUpdated");
                onPayFailed(responseCode, true);
                LLog.e("UGSDK", "onPurchasesUpdated: Developer error means that Google Play " + "does not recognize the configuration. If you are just getting started, " + "make sure you have configured the application correctly in the " + "Google Play Console. The SKU product ID must match and the APK you " + "are using must be signed with release keys.");
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                LLog.i("UGSDK", "onPurchasesUpdated: User canceled the purchase");
                LLog.log("UGSDK", "pay", "onPurchasesUpdated: USER_CANCELED", "doPurchasesUpdated");
                // Cancel uses the three-argument overload directly with code 1. It skips the
                // loading-hide and isNormalPay checks of the shorter overloads and keeps the
                // cached order.
                onPayFailed(1, "sdk pay canceled", false);
                break;
            case BillingClient.BillingResponseCode.USER_CHANGED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ERROR:
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
            // Any code not handled above, including codes unknown to this switch, is reported with
            // its own value and keeps the cached order.
            default:
                LLog.e("UGSDK", "onPurchasesUpdated unknown type error.");
                onPayFailed(responseCode, false);
                break;
        }
    }
    /**
     * Resolves each purchase to an SDK order ID and acts on its state. PURCHASED goes to
     * completeOrder, whose callback reports success or failure. PENDING reports code 2, with a
     * dialog only during a live pay. Any other state reports code 3. Runs both for a live pay and
     * for recovery from checkFailedOrder.
     */
    private void processPurchases(List<Purchase> purchasesList) {
        LLog.log(TAG, "pay", "processPurchases purchasesList.size:" + purchasesList.size(), "purchase");
        try {
            for (final Purchase purchase : purchasesList) {
                LLog.log("UGSDK", "pay", "begin to process purchase state: " + purchase.getPurchaseState() + " ;orderID: " + purchase.getOrderId() + " ;local OrderID: " + purchase.getAccountIdentifiers().getObfuscatedAccountId(), "purchase");
                final String orderID = getMatchedOrderID(purchase);
                // A purchase with no matching order is not completed but still reports a failure;
                // the loop goes on with the remaining purchases.
                if (TextUtils.isEmpty(orderID)) {
                    LLog.w("UGSDK", "orderID not exists for curr purchase. just ignore.");
                    LLog.logE("UGSDK", "pay", "orderID not exists for curr purchase. just ignore.", "purchase");
                    onPayFailed(false);
                    continue;
                }

                LLog.log("UGSDK", "pay", "begin to process purchase state: " + purchase.getPurchaseState() + " can complete order: " + (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED), "purchase");
                switch (purchase.getPurchaseState()) {
                    case Purchase.PurchaseState.PURCHASED://已购买
                        LLog.log("UGSDK", "pay", "begin to process purchase state: " + purchase.getPurchaseState() + "orderID: " + orderID + " ;GoogleOrderID: " + purchase.getOrderId() + " ;local ObfuscatedAccountID: " + purchase.getAccountIdentifiers().getObfuscatedAccountId(), "purchase");
                        completeOrder(orderID, purchase, new GBApiV8.GBConsumeListener() {
                            @Override
                            public void onSuccess(String purchaseToken) {
                                LLog.d("UGSDK", "processPurchases completeOrder success. last payment complete. orderID: " + purchase.getAccountIdentifiers().getObfuscatedAccountId());
                                LLog.log(TAG, "pay", "consume success. orderID:" + orderID + "getObfuscatedAccountId =" + purchase.getAccountIdentifiers().getObfuscatedAccountId(), "completeOrder");
                                onPaySuccess(orderID);
                            }

                            @Override
                            public void onFailed() {
                                LLog.d("UGSDK", "processPurchases completeOrder failed. last payment complete. orderID: " + purchase.getAccountIdentifiers().getObfuscatedAccountId());
                                LLog.logE(TAG, "pay", "consume failed. orderID:" + orderID + "getObfuscatedAccountId =" + purchase.getAccountIdentifiers().getObfuscatedAccountId(), "completeOrder");
                                onPayFailed(false);
                            }
                        });
                        break;
                    case Purchase.PurchaseState.PENDING:
                        // A pending purchase in a live pay gets a user-facing dialog on
                        // payActivity; during recovery there is no pay activity, so it only
                        // reports failure.
                        if (isNormalPay()) {
                            LLog.logE("UGSDK", "pay", "orderID StateCode.Pending order. google order id: " + purchase.getOrderId(), "processPurchases");
                            onPayFailed(2, "google order checking...retry later", false);
                            new ConfirmDialog(payActivity.get(), ResourceUtils.getString(payActivity.get(), "R.string.ug_pending_order_checked_normal")).show(false, true);
                        } else {
                            LLog.logE("UGSDK", "pay", "orderID StateCode.Pending", "processPurchases");
                            LLog.d("UGSDK", "you have a pending order. google order id: " + purchase.getOrderId());
                            onPayFailed(false);
                        }
                        break;
                    case Purchase.PurchaseState.UNSPECIFIED_STATE:
                    default:
                        LLog.logE("UGSDK", "pay", "orderID StateCode.UNSPECIFIED_STATE google pay wrong", "processPurchases");
                        onPayFailed(3, false);
                        break;
                }
            }
        } catch (Exception e) {
            LLog.e("UGSDK", "processPurchases purchasesList.size: " + purchasesList.size(), e);
            onPayFailed(false);
        }
    }

    @Override
    public void init(Context context, UGParams params) {
        client.connectBillingClient(context, this, updatedListener);
        getPayRegion(null, new IPayRegionResultListener() {
            @Override
            public void onQuerySuccess(String region) {
                if (region.contentEquals("KR")) {
                    Log.d("UGSDK", "google init user is korean");
                    LLog.log(TAG, "init", "google init localeCurrency : " + region, "googleInitSuccess");
                    GlobalConfig.getInstance().setKorean(true);
                } else {
                    LLog.log(TAG, "init", "google init localeCurrency : " + region, "googleInitSuccess");
                }

            }

            @Override
            public void onQueryFailed(int errorCode) {
                Log.d("UGSDK", "query google region failed!");
                LLog.logE(TAG, "init", "google init query google region failed!", "googleInitFailed");
            }
        });
    }

    @Override
    public void reset(Context context) {
        LLog.d("UGSDK", "google plugin reset finished");
    }

    @Override
    public void getPayRegion(Activity activity, IPayRegionResultListener listener) {
        GBApiV8.queryPayRegion(client.getBillingClient(), listener);
    }

    @Override
    public void queryProducts(Activity activity, List<UGProduct> products) {
        queryProducts(activity, products, null);
    }

    @Override
    public void queryProducts(Activity activity, List<UGProduct> products, final IQueryResultListener queryResultListener) {
        if (this.queryingProducts) {
            LLog.w("UGSDK", "now is querying products . ignore this call.");
            return;
        }
        LLog.d("UGSDK", "google pay queryProducts start...");
        this.queryingProducts = true;
        this.lastProducts = products;
        queryProducts(queryResultListener);
    }

    /**
     * Builds a de-duplicated list of non-empty platform product IDs from lastProducts, queries
     * their details, and copies description and prices back into the matching products. For
     * example, IDs "a", "a" and "" produce the query list ["a"]. Also called from onConnectSuccess
     * with a null listener.
     */
    private void queryProducts(final IQueryResultListener queryResultListener) {
        LLog.log(TAG, "fetch", "start google query api ", "FetchProducts");
        final List<String> productIDs = new ArrayList<>();
        for (UGProduct product : lastProducts) {
            if (!TextUtils.isEmpty(product.getPlatformProductID())) {
                if (!productIDs.contains(product.getPlatformProductID())) {
                    productIDs.add(product.getPlatformProductID());
                }
            }
        }

        // If the billing client reports FEATURE_NOT_SUPPORTED for this feature string, the query
        // is abandoned and failure goes to the listener or UGPay.
        if (client.getBillingClient().isFeatureSupported("fff").getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
            LLog.w("UGSDK", "Google ApiV4 queryProducts don't support product detail. use sku detail instead.");
            LLog.log("UGSDK", "pay", "queryProducts FEATURE_NOT_SUPPORTED", "queryProducts", "-2");
            this.queryingProducts = false;
            if (queryResultListener != null) {
                queryResultListener.onQueryFailed();
            } else {
                UGPay.getInstance().onFetchProductsFailed();
            }
            return;
        }

        GBApiV8.querySkuDetails(client.getBillingClient(), productIDs, new GBApiV8.GBQuerySkuDetailListener() {
            @Override
            public void onSuccess(List<ProductDetails> details) {
                // Several UGProducts sharing a platform ID are all updated; products missing from
                // the result keep their previous values.
                for(ProductDetails productDetails : details) {
                    ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
                    LLog.d(TAG, "google v7 query productDetails = " + productDetails.getProductId() + " price: " + oneTimePurchaseOfferDetails.getFormattedPrice());
                    for (UGProduct ugProduct : lastProducts) {
                        if (productDetails.getProductId().equals(ugProduct.getPlatformProductID())) {
                            ugProduct.setProductDesc(productDetails.getDescription());
                            ugProduct.setLocalePrice(oneTimePurchaseOfferDetails.getFormattedPrice());
                            ugProduct.setLocaleCurrency(oneTimePurchaseOfferDetails.getPriceCurrencyCode());
                            // The amount is stored as the micros string from Play Billing, so a
                            // price of 1.99 becomes "1990000".
                            ugProduct.setLocalePriceAmount(String.valueOf(oneTimePurchaseOfferDetails.getPriceAmountMicros()));
                        }
                    }
                }
                // The flag is cleared before the callbacks so a listener may start a new query
                // from inside them.
                GooglePay.this.queryingProducts = false;
                if (queryResultListener != null) {
                    queryResultListener.onQuerySuccess(lastProducts);
                } else {
                    UGPay.getInstance().onFetchProductsSuccess(lastProducts);
                }
            }

            @Override
            public void onFailed() {
                GooglePay.this.queryingProducts = false;
                if (queryResultListener != null) {
                    queryResultListener.onQueryFailed();
                } else {
                    UGPay.getInstance().onFetchProductsFailed();
                }
                LLog.e("UGSDK", "Google ApiV7 query sku details fail. productIDs.size:" + productIDs.size());
            }
        });
    }

    @Override
    public void pay(final Activity activity, final UGOrder order) {
        LLog.log(TAG, "pay", "GooglePay pay start...", "pay");
        if (this.processingOrder != null) {
            LLog.w("UGSDK", "pay canceled. a pay task already in process. serverID: " + order.getServerID() + ";roleID: " + order.getRoleID() + ";cpOrderID: " + order.getCpOrderID() + ";productID: " + order.getProductID());
            return;
        }
        if (this.orderChecking) {
            LLog.w("UGSDK", "google pay now is checking order, please retry later. serverID: " + order.getServerID() + ";roleID: " + order.getRoleID() + ";cpOrderID: " + order.getCpOrderID() + ";productID: " + order.getProductID());
            Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ug_pay_checking"), Toast.LENGTH_LONG).show();
            return;
        }
        this.payActivity = new WeakReference<>(activity);
        this.processingOrder = order;
        // Cleared so that a later onConnectSuccess does not replay this pay.
        this.payAfterInit = false;
        LLog.log(TAG, "pay", "GooglePay pay begin order = " + order.toJSONObject().toString(), "pay");
        List<String> skus = new ArrayList<>();
        skus.add(order.getOrderResult().getRealProductID());

        if (client.getBillingClient().isFeatureSupported("fff").getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
            LLog.w("UGSDK", "Google ApiV4 queryProducts don't support product detail. use sku detail instead.");
            LLog.log("UGSDK", "pay", "pay FEATURE_NOT_SUPPORTED", "pay", "-2");
            onPayFailed(false);
            return;
        }
        GBApiV8.querySkuDetails(client.getBillingClient(), skus, new GBApiV8.GBQuerySkuDetailListener() {
            @Override
            public void onSuccess(List<ProductDetails> details) {
                // Only one ID was queried, so the first detail entry is the product to buy.
                checkBeforePay(activity, details.get(0));
            }

            @Override
            public void onFailed() {
                onPayFailed(false);
                LLog.e("UGSDK", "Google ApiV7 query Sku details fail. serverID:" + order.getServerID() + ";roleID:" + order.getRoleID() + ";cpOrderID:" + order.getCpOrderID() + ";productID:" + order.getProductID());
                LLog.logE(TAG, "pay", "Google ApiV7 query Sku details fail. serverID: " + order.getServerID() + ";roleID: " + order.getRoleID() + ";cpOrderID: " + order.getCpOrderID() + ";productID: " + order.getProductID(), "querySkuDetails");
            }
        });
    }

    /**
     * Requires a connected client. It queries unconsumed purchases of the product: none means the
     * billing flow is launched. If some exist, the current order is set aside and the first old
     * purchase is handled instead. A failed query still launches the flow.
     */
    private void checkBeforePay(final Activity activity, final ProductDetails productDetails) {
        if (!client.isClientConnected()) {
            LLog.e("UGSDK", "Google ApiV7 checkBeforePay failed: BillingClient is not ready.");
            onPayFailed(false);
            return;
        }
        LLog.log(TAG, "pay", "start checkBeforePay: begin", "checkBeforePay");
        GBApiV8.queryUnConsumedPurchase(activity, client.getBillingClient(), productDetails.getProductId(), new GBApiV8.GBProductDetailsQueryListener() {
            @Override
            public void onSuccess(final List<Purchase> purchases) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (purchases == null || purchases.isEmpty()) {
                            LLog.d("UGSDK", "checkBeforePay: no history unconsumed purchase order");
                            launchBillingFlow(activity, productDetails);
                        } else {
                            // Clearing processingOrder makes isNormalPay false, so onPaySuccess
                            // looks the old order up in OrderStore, and failures on this path are
                            // not forwarded to UGPay.
                            processingOrder = null;
                            handleUnConsumedPurchase(activity, purchases.get(0));
                        }
                    }
                });
            }

            @Override
            public void onFailed() {
                LLog.w("UGSDK", "Google ApiV7 checkBeforePay failed. direct to call launchBillingFlow");
                launchBillingFlow(activity, productDetails);
            }
        });
    }

    private void launchBillingFlow(final Activity activity, final ProductDetails productDetails) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(processingOrder != null && processingOrder.getOrderResult() != null && !TextUtils.isEmpty(processingOrder.getOrderResult().getOrderID())) {
                    LLog.log("UGSDK", "pay", "pay suc = " + GBApiV8.launchBillingFlow(client.getBillingClient(), activity, processingOrder.getOrderResult().getOrderID(), productDetails), "launchBillingFlow");
                } else {
                    ResourceUtils.showTip(ApplicationHolder.getCurrApplication(), "R.string.ug_create_order_failed");
                    LLog.logE("UGSDK", "pay", "launchBillingFlow ignored. the orderID is empty", "launchBillingFlow");
                }

            }
        });
    }

    /**
     * Only logs the billing country code when the response is OK; it does nothing if the client is
     * null and returns no result to callers.
     */
    public void getBillingCountry() {
        if (client.getBillingClient() != null) {
            GetBillingConfigParams params = GetBillingConfigParams.newBuilder().build();
            client.getBillingClient().getBillingConfigAsync(params, new BillingConfigResponseListener() {
                @Override
                public void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && billingConfig != null) {
                        LLog.d("UGSDK", "getBillingCountry: " + billingConfig.getCountryCode());
                    }

                }
            });
        }
    }

    /**
     * Handles a leftover purchase found by checkBeforePay. An unresolved order ID fails, and a
     * pending state fails with code 2 and a dialog. Otherwise a confirm dialog asks the user:
     * confirm completes the old order on the server, and cancel reports failure.
     */
    private void handleUnConsumedPurchase(final Activity activity, final Purchase purchase) {
        final String orderID = getMatchedOrderID(purchase);

        if (TextUtils.isEmpty(orderID)) {
            LLog.e("UGSDK", "orderID not found for purchase. sku:" + (!purchase.getSkus().isEmpty() ? purchase.getSkus().get(0) : "null") + ";state:" + purchase.getPurchaseState() + ";orderID:" + purchase.getOrderId() + ";local OrderID:" + orderID);
            onPayFailed(false);
            return;
        }

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            LLog.w("UGSDK", "the last paying order state is pending. sku:" + (!purchase.getProducts().isEmpty() ? purchase.getProducts().get(0) : "null") + ";state:" + purchase.getPurchaseState() + ";orderID:" + purchase.getOrderId() + ";local OrderID:" + purchase.getAccountIdentifiers().getObfuscatedAccountId());
            onPayFailed(2, false);
            new ConfirmDialog(activity, ResourceUtils.getString(activity, "R.string.ug_pending_order_checked")).show(false, true);
            return;
        }

        LLog.d("UGSDK", "check a last paying order. just call back to game pay failed. and to check last paying order.");
        ConfirmDialog dialog = new ConfirmDialog(activity, ResourceUtils.getString(activity, "R.string.ug_owned_order_check"));
        dialog.setListener(new ConfirmDialog.IConfirmListener() {
            @Override
            public void onConfirm() {
                completeOrder(orderID, purchase, new GBApiV8.GBConsumeListener() {
                    @Override
                    public void onSuccess(String purchaseToken) {
                        LLog.d("UGSDK", "checkBeforePay success. last payment complete. local orderID:" + purchase.getAccountIdentifiers().getObfuscatedAccountId());
                        LLog.log(TAG, "pay", "consume success. orderID:" + orderID + "getObfuscatedAccountId =" + purchase.getAccountIdentifiers().getObfuscatedAccountId(), "completeOrder");
                        ResourceUtils.showTip(activity, "R.string.ug_owned_order_checked");
                        onPaySuccess(orderID);
                    }

                    @Override
                    public void onFailed() {
                        LLog.d("UGSDK", "checkBeforePay failed. last payment complete failed. local orderID:" + purchase.getAccountIdentifiers().getObfuscatedAccountId());
                        LLog.logE(TAG, "pay", "completeOrder failed. orderID: " + orderID + " getObfuscatedAccountId =" + purchase.getAccountIdentifiers().getObfuscatedProfileId(), "completeOrder");
                        ResourceUtils.showTip(activity, "R.string.ug_owned_order_checked_failed");
                        onPayFailed(false);
                    }
                });
            }

            @Override
            public void onCancel() {
                LLog.w("UGSDK", "checkBeforePay canceled. local orderID: " + orderID);
                onPayFailed(false);
            }
        });
        dialog.show();
    }

    /**
     * Every feature name is reported as supported.
     */
    @Override
    public boolean isFeatureSupport(String feature) {
        return true;
    }

    @Override
    public void checkFailedOrder(final Activity context) {
        if (this.processingOrder != null) {
            LLog.w("UGSDK", "checkOrders ignored. now is paying.");
            return;
        }
        if (this.orderChecking) {
            LLog.w("UGSDK", "checkOrders ignored. now is checking");
            return;
        }
        this.orderChecking = true;

        GBApiV8.queryPurchases(client.getBillingClient(), new GBApiV8.GBProductDetailsQueryListener() {
            @Override
            public void onSuccess(final List<Purchase> purchases) {
                if (purchases == null || purchases.isEmpty()) {
                    // With nothing to process, no report will reset the flag, so it is cleared
                    // here.
                    GooglePay.this.orderChecking = false;
                    LLog.d("UGSDK", "checkOrders: no purchases need recover.");
                } else {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            processPurchases(purchases);
                        }
                    });
                }

            }

            @Override
            public void onFailed() {
                GooglePay.this.orderChecking = false;
                LLog.d("UGSDK", "checkOrders: no purchases need recover.");
            }
        });
    }

    @Override
    public void destroy(Context context) {
        client.disconnectBillingClient(context);
    }

    @Override
    public boolean isPaying() {
        return this.processingOrder != null;
    }

    /**
     * Asks the SDK server to verify the purchase, using the logged-in user's uid, the SDK order
     * ID, the first product ID ("0" if the purchase lists none), the Google order ID and the
     * purchase token. A result with isSuccess calls listener.onSuccess with the token, and
     * anything else calls onFailed. Both callbacks run on the UI thread.
     */
    private void completeOrder(final String orderID, final Purchase purchase, final GBApiV8.GBConsumeListener listener) {
        final String productId = purchase.getProducts().isEmpty() ? "0" : purchase.getProducts().get(0);
        LLog.d("UGSDK", "begin to complete order for purchase:" + productId + ";state:" + purchase.getPurchaseState() + ";orderID:" + purchase.getOrderId() + ";local OrderID:" + purchase.getAccountIdentifiers().getObfuscatedAccountId() + ";token:" + purchase.getPurchaseToken());
        LLog.log(TAG, "pay", "begin to complete order for purchase:" + productId + ";state:" + purchase.getPurchaseState() + ";orderID:" + purchase.getOrderId() + ";local OrderID:" + purchase.getAccountIdentifiers().getObfuscatedAccountId() + ";token:" + purchase.getPurchaseToken(), "purchase");

        // A logged-in user is required here, since its uid is read without a null check.
        GooglePayApi.completeOrder(UGLoginManager.getInstance().getCurrLoginUser().getUid(), orderID, productId, purchase.getOrderId(), purchase.getPurchaseToken(), new IApiListener<UGOrderCompleteResult>() {
            @Override
            public void onSuccess(final UGOrderCompleteResult result) {
                ResourceUtils.runOnUIThread(() -> {

                    LLog.log("UGSDK", "pay", "completeOrder success. checkState: " + result.getCheckState(), "completeOrder");
                    // A server reply counts as success only when isSuccess holds; any other check
                    // state goes to onFailed, the same as a network failure.
                    if (result.isSuccess()) {
                        LLog.log(TAG, "pay", "completeOrder success. checkState:" + orderID + " state=" + result.getCheckState() + " purchaseToken: " + purchase.getPurchaseToken() + "google order id: " + purchase.getOrderId(), "purchase");
                        if (listener != null) {
                            listener.onSuccess(purchase.getPurchaseToken());
                        }
                    } else {
                        LLog.logE(TAG, "pay", "completeOrder failed. checkState:" + orderID + " state=" + result.getCheckState() + " purchaseToken: " + purchase.getPurchaseToken() + "google order id: " + purchase.getOrderId(), "purchase");
                        LLog.e("UGSDK", "completeOrder success. but check state is unknown, wait for next check. local orderID:" + orderID + "; orderId" + purchase.getOrderId());
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                });
            }

            @Override
            public void onFailed(final int errorCode, final String errorMsg) {
                LLog.e("UGSDK", "completeOrder failed. code:" + errorCode + "; msg:" + errorMsg);
                LLog.logE(TAG, "pay", "completeOrder failed. code:" + errorCode + "; msg:" + errorMsg, "completeOrder");
                ResourceUtils.runOnUIThread(() -> {
                    if (listener != null) {
                        listener.onFailed();
                    }
                });

            }
        });
    }

    @Override
    public void onConnectSuccess(BillingClient client) {
        if (payAfterInit) {
            payAfterInit = false;
            UGOrder currentProcessOrder = processingOrder;
            processingOrder = null;
            pay(payActivity.get(), currentProcessOrder);
        }
        if (queryProductsAfterInit) {
            queryProductsAfterInit = false;
            queryProducts(null);
        }
    }

    @Override
    public void onConnectFailed() {
        if (payAfterInit) {
            payAfterInit = false;
            onPayFailed(false);
        }
        if (queryProductsAfterInit) {
            this.queryingProducts = false;
            queryProductsAfterInit = false;
            UGPay.getInstance().onFetchProductsFailed();
        }
    }

    /**
     * True only when a pay call is live, meaning the activity is still alive and processingOrder
     * is set. That tells a live pay apart from recovery work, such as checkFailedOrder or an old
     * purchase handled in checkBeforePay.
     */
    private boolean isNormalPay() {
        if (this.payActivity == null || this.payActivity.get() == null) {
            LLog.d("UGSDK", "the pay activity is null. check in isNormalPay");
        }
        if (this.processingOrder == null) {
            LLog.d("UGSDK", "the processingOrder is null. check in isNormalPay");
        }
        return this.payActivity != null && this.payActivity.get() != null && this.processingOrder != null;
    }

    /**
     * Reports the failure to UGPay and ends the pay. contextNotNormal true also removes the order
     * from OrderStore, so later recovery can no longer match a purchase to it by order ID.
     */
    private void onPayFailed(final int responseCode, final String msg, boolean contextNotNormal) {
        UGPay.getInstance().onPayFailed(responseCode, msg);
        if (contextNotNormal && this.processingOrder != null) {
            OrderStore.getInstance().removeOrder(this.processingOrder);
        }
        this.processingOrder = null;
    }

    /**
     * Uses -1 as the generic failure code.
     */
    private void onPayFailed(boolean contextNotNormal) {
        onPayFailed(-1, contextNotNormal);
    }

    /**
     * Ends any recovery check and hides the loading indicator, but only tells UGPay during a live
     * pay. For example, a failed purchase found by checkFailedOrder just clears processingOrder
     * and logs.
     */
    private void onPayFailed(int errorCode, boolean contextNotNormal) {
        if (this.orderChecking) {
            this.orderChecking = false;
        }
        UGLoadingUtils.hideLoading();
        if (!isNormalPay()) {
            this.processingOrder = null;
            LLog.e("UGSDK", "sdk check failed order. pay failed. ");
        } else {
            onPayFailed(errorCode, "sdk pay failed.", contextNotNormal);
        }
    }

    /**
     * During a live pay, reports the current order and drops it from the cache. During recovery it
     * looks up the cached order saved in doPurchasesUpdated by order ID. If none is found, the
     * game is not notified even though the server accepted the purchase.
     */
    private void onPaySuccess(final String orderID) {
        if (this.orderChecking) {
            this.orderChecking = false;
        }
        if (isNormalPay()) {
            UGPay.getInstance().onPaySuccess(this.processingOrder);
            OrderStore.getInstance().removeOrder(this.processingOrder);
        } else {
            LLog.d("UGSDK", "sdk check failed order and handle success. begin find order from local cache for. orderID: " + orderID);
            UGOrder order = OrderStore.getInstance().getOrder(orderID);
            if (order != null) {
                LLog.d("UGSDK", "sdk find a local cached order for orderID: " + orderID);
                UGPay.getInstance().onPaySuccess(order);
                OrderStore.getInstance().removeOrder(order);
            } else {
                LLog.e("UGSDK", "sdk check failed order handle success. but no local order find for orderID: " + orderID + "; ignore notify to game side.");
            }
        }
        this.processingOrder = null;
    }

    private String getMatchedOrderID(Purchase purchase) {
        if (purchase.getAccountIdentifiers() != null) {
            String orderID = purchase.getAccountIdentifiers().getObfuscatedAccountId();
            if (!TextUtils.isEmpty(orderID)) {
                return orderID;
            }
        }

        String productID = "";
        if (purchase.getProducts() != null && (purchase.getProducts().size() != 0)) {
            productID = purchase.getProducts().get(0);
        }
        if (TextUtils.isEmpty(productID)) {
            LLog.e("UGSDK", "there is no order matched current productID == null");
            return null;
        }

        List<UGOrder> orders = OrderStore.getInstance().getOrderByProductID(productID);
        if (orders == null || orders.isEmpty()) {
            LLog.e("UGSDK", "there is no order matched current productID: " + productID);
            return null;
        }

        // When several cached orders share the product, whichever OrderStore lists first is taken.
        return orders.get(0).getOrderResult().getOrderID();
    }
}
