/*
 * Singleton in front of the active payment plugin. registerPlugin accepts a plugin only if it
 * implements IPay and passes a package-name rule: "google" is refused on packages ending ".huawei"
 * and "huawei" on all others. The accepted plugin is then initialized, and most later calls first
 * check that a component exists. fetchAllProducts gets the product list from the SDK server and
 * hands it to the component for store queries. onFetchProductsSuccess and
 * onFetchProductsSuccessCache replace the cached list that pay uses to fill in local prices. pay
 * blocks overlapping payments, creates a server order, then passes the order to the component;
 * results return through onPaySuccess and onPayFailed to the caller's listener and SDKManager.
 */
package com.ug.sdk.plugin.pay;

import android.app.Activity;
import android.content.Context;

import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.OrderApi;
import com.ug.sdk.api.impl.ProductApi;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGOrderResult;
import com.ug.sdk.data.UGProduct;
import com.ug.sdk.plugin.PluginInfo;
import com.ug.sdk.plugin.analytics.UGAnalytics;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.service.pay.IPayRegionResultListener;
import com.ug.sdk.service.pay.IPayResultListener;
import com.ug.sdk.service.pay.IQueryResultListener;
import com.ug.sdk.ui.utils.UGLoadingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收费接口管理
 */
public class UGPay {

    private static final String TAG = UGPay.class.getName();

    // 单例实例对象
    private static UGPay instance = null;

    /**
     * Last order that pay accepted. onPayFailed reports failures against it. Before any pay it is an
     * empty UGOrder.
     */
    private UGOrder order = new UGOrder();

    /**
     * Replaced as a whole by the two fetch-success methods. Until one of them runs it is empty,
     * and pay sends orders without local price data.
     */
    private List<UGProduct> ugProducts = new ArrayList<>();

    /**
     * Listener from the last pay call that passed the guards. onPaySuccess and onPayFailed report
     * to it until the next accepted pay replaces it.
     */
    private IPayResultListener payResultListener;

    // 当前支付组件
    private IPay currPayComponent;

    /**
     * Returns the last plugin given to registerPlugin, including one that was refused.
     */
    public PluginInfo getPayPlugin() {
        return currentPlugin;
    }

    public void registerPlugin(Context context, PluginInfo currentPlugin) {
        // Stored before any check, so a refused plugin still shows up in getPayPlugin while
        // currPayComponent keeps its earlier value.
        this.currentPlugin = currentPlugin;
        if ((currentPlugin == null) || (currentPlugin.getPlugin() == null)) {
            LLog.w("UGSDK", "registerPlugin in UGPay failed. plugin is null");
            return;
        }

        if (!(currentPlugin.getPlugin() instanceof IPay)) {
            LLog.w("UGSDK", "registerPlugin in UGPay failed. plugin is not implement IPay");
            return;
        }

        // 华为包名不注册google支付插件，非华为包名不注册huawei支付插件
        if (context.getPackageName().endsWith(".huawei") || context.getPackageName().endsWith(".huawei")) {
            // For example, "com.game.huawei" refuses a plugin named "Google" in any letter case,
            // while "com.game" refuses "huawei". Any other name passes on both kinds of package.
            if (currentPlugin.getName().equalsIgnoreCase("google")) {
                LLog.w(
                    "UGSDK",
                    "registerPlugin in UGPay failed. plugin is " + currentPlugin.getName() + ",pkg is " + context.getPackageName());
                return;
            }
        } else if (currentPlugin.getName().equalsIgnoreCase("huawei")) {
            LLog.w("UGSDK",
                "registerPlugin in UGPay failed. plugin is " + currentPlugin.getName() + ",pkg is " + context.getPackageName());
            return;
        }

        currPayComponent = (IPay)currentPlugin.getPlugin();
        // The component is initialized with the plugin's own params only after every check passes.
        currPayComponent.init(context, currentPlugin.getParams());
    }

    public void resetRegisterPlugin(Context context) {
        if (currPayComponent == null) {
            LLog.w("UGSDK", "registerPlugin in UGPay failed. plugin is null");
            return;
        }
        // Fails quietly, with only a log line, when no component was ever accepted.
        currPayComponent.reset(context);
    }


    // 构造函数——私有的，因为单例，外部无需 new
    private UGPay() {
    }

    /**
     * 获取单例
     *
     * @return UGPay
     */
    public static UGPay getInstance() {
        if (instance == null) {
            instance = new UGPay();
        }
        return instance;
    }

    /**
     * 获取地区码
     *
     */
    public void getPayRegion(final Activity activity, final IPayRegionResultListener listener) {
        if (currPayComponent == null) {
            LLog.e("UGSDK", "currPayComponent is null. do you call the getPayRegion method ? ");
            if (listener != null) {
                listener.onQueryFailed(-3);
            }
            return;
        }

        // The region lookup depends on the products-query feature flag. Both refusals report -3 to
        // the listener, if one was given.
        if (!currPayComponent.isFeatureSupport(IPay.FEATURE_PRODUCTS_QUERY)) {
            LLog.w("UGSDK", "curr pay component is not support products query");
            if (listener != null) {
                listener.onQueryFailed(-3);
            }
            return;
        }

        currPayComponent.getPayRegion(activity, listener);
    }

    /**
     * fetchAllProducts
     *
     * @param activity activity
     */
    public void fetchAllProducts(final Activity activity) {
        // Without a listener, results go through the component's listener-free query, and a server
        // failure goes to onFetchProductsFailed.
        fetchAllProducts(activity, null);
    }

    /**
     * fetchAllProducts
     *
     * @param activity activity
     * @param listener listener
     */
    public void fetchAllProducts(final Activity activity, final IQueryResultListener listener) {
        // Both early refusals call onFetchProductsFailed even when a listener was passed, so that
        // listener is not told.
        if (currPayComponent == null) {
            LLog.e("UGSDK", "currPayComponent is null. do you call the fetchAllProducts method ? ");
            onFetchProductsFailed();
            return;
        }

        if (!currPayComponent.isFeatureSupport(IPay.FEATURE_PRODUCTS_QUERY)) {
            LLog.w("UGSDK", "curr pay component is not support products query");
            onFetchProductsFailed();
            return;
        }

        ProductApi.fetchAllProducts(new IApiListener<List<UGProduct>>() {
            @Override
            public void onSuccess(final List<UGProduct> ugProductList) {
                // A null list logs an empty size but is still passed to the component.
                LLog.log(TAG, "fetch", "fetchAllProducts from sdk server onSuccess: UGProduct size = " + (ugProductList == null ? "" : ugProductList.size()), "fetchAllProducts");
                if (listener != null) {
                    currPayComponent.queryProducts(activity, ugProductList, listener);
                } else {
                    currPayComponent.queryProducts(activity, ugProductList);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                LLog.logE(TAG, "fetch", "fetchAllProducts from sdk server failed. code:" + code + ";msg:" + msg, "fetchAllProducts", String.valueOf(code));
                // With a listener, only that listener learns of the server failure; SDKManager is
                // told only when no listener was given.
                if (listener != null) {
                    listener.onQueryFailed();
                } else {
                    onFetchProductsFailed();
                }
            }
        });
    }

    /**
     * 请求内购支付
     *
     * @param activity activity
     */
    public void pay(final Activity activity, String payChannelCode, UGOrder ugOrder, IPayResultListener listener) {
        LLog.log(TAG, "pay", "pay start order: " + ugOrder, "pay");
        // Copies local currency, price, amount and description from each cached product whose
        // local id equals the order's product id; with duplicates, the last match wins. A null
        // order or a null cached local id throws here, outside the try block.
        for (UGProduct p: ugProducts) {
            if (p.getLocalProductID().equals(ugOrder.getProductID())) {
                ugOrder.setLocalCurrency(p.getLocaleCurrency());
                ugOrder.setLocalFormattedPrice(p.getLocalePrice());
                ugOrder.updateLocalePriceAmountMicros(p.getLocalePriceAmount());
                ugOrder.setProductDesc(p.getProductDesc());
            }
        }
        try {
            if (currPayComponent == null) {
                LLog.e("UGSDK", "currPayComponent is null. do you call the init method ? " +
                        "serverID: " + ugOrder.getServerID() +
                        ";roleID: " + ugOrder.getRoleID() +
                        ";cpOrderID: " + ugOrder.getCpOrderID() +
                        ";productID: " + ugOrder.getProductID());
                if (listener != null) {
                    listener.onPayFailed(-1, "pay component is null");
                }
                UGLoadingUtils.hideLoading();
                return;
            }

            // Refuses a second payment while the store component reports it is paying or a server
            // order is still being created. The caller gets string code "92461", and the stored
            // order and listener stay as they were.
            if (currPayComponent.isPaying() || (orderCreating)) {
                LLog.logE(TAG, "pay", "curr is paying or creating order, just ignore this payment for. " +
                        "serverID: " + ugOrder.getServerID() +
                        ";roleID: " + ugOrder.getRoleID() +
                        ";cpOrderID: " + ugOrder.getCpOrderID() +
                        ";productID: " + ugOrder.getProductID(), "pay");
                ResourceUtils.showTip(activity, "R.string.ug_paying_tip");
                if (listener != null) {
                    listener.onPayFailed("92461", "pay failed");
                }
                UGLoadingUtils.hideLoading();
                return;
            }

            // Stored once the order is accepted, so the failure callbacks report this order and not
            // a repeat that was dropped above.
            order = ugOrder;
            // Set before the async createOrder call. It is cleared after the component's pay on
            // success, in the failure callback, or in the catch, so it covers the whole server
            // round trip.
            orderCreating = true;
            payResultListener = listener;

            // 上报购买开始
            UGAnalytics.getInstance().onPurchaseBegin(ugOrder);
            // 创建订单
            OrderApi.createOrder(ugOrder, payChannelCode, UGLoginManager.getInstance().getCurrLoginUser().getUid(), DeviceUtils.getDeviceID(activity), new IApiListener<UGOrderResult>() {
                @Override
                public void onSuccess(final UGOrderResult ugOrderResult) {
                    // Component work is moved to the activity's UI thread; orderCreating stays
                    // true until this runnable finishes.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (currPayComponent == null) {
                                LLog.e("UGSDK", "curr pay component is null. internal error. " +
                                        "serverID: " + ugOrder.getServerID() +
                                        ";roleID: " + ugOrder.getRoleID() +
                                        ";cpOrderID: " + ugOrder.getCpOrderID() +
                                        ";productID: " + ugOrder.getProductID());
                                orderCreating = false;
                                onPayFailed(-1, "curr pay component is null. internal error.");
                                return;
                            }

                            // The server's order result is attached to the same order object
                            // before the component pays, so onPaySuccess can read its order id.
                            ugOrder.setOrderResult(ugOrderResult);

                            LLog.log(TAG, "pay", "create order api success order = " + ugOrderResult.toString(), "createOrder");
                            currPayComponent.pay(activity, ugOrder);
                            // Cleared only after the component's pay has returned; from here on,
                            // the guard relies on isPaying.
                            orderCreating = false;
                        }
                    });
                }

                @Override
                public void onFailed(int code, final String msg) {
                    LLog.logE(TAG, "pay", "create order api onFailed order = " + ugOrder.toJSONObject().toString() + " msg = " + msg, "createOrder", String.valueOf(code));
                    // Cleared at once on the callback's thread, before the tip and the failure
                    // report are posted to the UI thread.
                    orderCreating = false;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // For R_CODE_FAIL the server's own message is shown as the tip; any
                            // other code shows the generic create-order failure string.
                            if (code == ApiRequest.R_CODE_FAIL) {
                                ResourceUtils.showTip(activity, msg);
                            } else {
                                ResourceUtils.showTip(activity, "R.string.ug_create_order_failed");
                            }
                            // Goes through onPayFailed, so both the stored listener and SDKManager
                            // get -1 with the server message.
                            onPayFailed(-1, msg);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // An exception is reported straight to the passed listener with -1. It does not go
            // through onPayFailed, so SDKManager is not notified and the loading indicator is not
            // hidden.
            orderCreating = false;
            LLog.e("UGSDK", "serverID: " + ugOrder.getServerID() +
                    ";roleID: " + ugOrder.getRoleID() +
                    ";cpOrderID: " + ugOrder.getCpOrderID() +
                    ";productID: " + ugOrder.getProductID(), e);
            LLog.logE(TAG, "pay", "pay", e);
            if (listener != null) {
                listener.onPayFailed(-1, "pay failed. createOrder failed with exception. msg:" + e.getMessage());
            }
        }
    }

    /**
     * 检查是否存在没有发货的交易
     *
     */
    public void checkFailedOrders(Activity activity) {
        if (currPayComponent == null) {
            LLog.e("UGSDK", "checkFailedOrders failed. currPayComponent is null. do you call the init method ? ");
            return;
        }
        // Only forwards to the component; nothing is reported when none is registered.
        currPayComponent.checkFailedOrder(activity);
    }

    /**
     * 结束支付服务
     *
     */
    public void destroy(Context context) {
        if (currPayComponent == null) {
            LLog.e("UGSDK", "checkFailedOrders failed. currPayComponent is null. do you call the init method ? ");
            return;
        }
        currPayComponent.destroy(context);
    }

    /**
     * 支付成功
     *
     * @param ugOrder 订单信息
     */
    public void onPaySuccess(UGOrder ugOrder) {
        // The order must already carry an order result, or reading its id throws. The caller's
        // listener is told first, then SDKManager.
        LLog.d("UGSDK", "UGPay:sdk pay success.orderID:" + ugOrder.getOrderResult().getOrderID());
        if (payResultListener != null) {
            payResultListener.onPaySuccess(ugOrder);
        }
        SDKManager.getInstance().onPaySuccess(ugOrder);
    }

    /**
     * 支付失败
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    public void onPayFailed(int code, String msg) {
        LLog.d("UGSDK", "UGPay:sdk pay failed. code:" + code + "; msg:" + msg);
        if (payResultListener != null) {
            payResultListener.onPayFailed(code, msg);
        }
        // Reports against the last accepted order, which is the empty initial UGOrder if no pay
        // has passed the guards.
        SDKManager.getInstance().onPayFailed(order, code, msg);
    }

    /**
     * String-code version with the same order of notification: the stored listener first, then
     * SDKManager with the last accepted order.
     */
    public void onPayFailed(String code, String msg) {
        LLog.d("UGSDK", "UGPay:sdk pay failed. code:" + code + "; msg:" + msg);
        if (payResultListener != null) {
            payResultListener.onPayFailed(code, msg);
        }
        SDKManager.getInstance().onPayFailed(order, code, msg);
    }

    /**
     * 查询商品成功，不需要public到sdk，只用于内部缓存商品本地信息
     *
     * @param products List<UGProduct>
     */
    public void onFetchProductsSuccessCache(List<UGProduct> products) {
        // A null list throws at the size call before the cache changes.
        LLog.d("UGSDK", "UGPay:onFetchProductsSuccessCache products success.size:" + products.size());
        LLog.log(TAG, "fetch", "UGPay:fetch products success.size:" + products.size(), "FetchProducts", "92401");
        // Only refreshes the cache; unlike onFetchProductsSuccess, SDKManager is not told.
        ugProducts = products;
    }


    /**
     * 查询商品成功
     *
     * @param products List<UGProduct>
     */
    public void onFetchProductsSuccess(List<UGProduct> products) {
        LLog.d("UGSDK", "UGPay:fetch products success.size:" + products.size());
        LLog.log(TAG, "fetch", "UGPay:fetch products success.size:" + products.size(), "FetchProducts", "92401");
        // SDKManager is told of the products before the cache is replaced with the same list.
        SDKManager.getInstance().onFetchProductsSuccess(products);
        ugProducts = products;
    }

    /**
     * 查询商品失败
     */
    public void onFetchProductsFailed() {
        LLog.d("UGSDK", "UGPay:fetch products failed");
        LLog.logE(TAG, "fetch", "UGPay:fetch products failed", "FetchProducts");
        SDKManager.getInstance().onFetchProductsFailed();
    }

    public void onFetchProductsFailed(String code, String message) {
        LLog.d("UGSDK", "UGPay:fetch products failed");
        // code and message reach only the log; SDKManager gets the same call with no arguments as
        // from the other overload.
        LLog.logE(TAG, "fetch", "UGPay:fetch products failed: code: " + code + " message: " + message, "FetchProducts", "errorCode");
        SDKManager.getInstance().onFetchProductsFailed();
    }

    public IPay getCurrPayComponent() {
        return currPayComponent;
    }

    /**
     * Set by registerPlugin whether or not the plugin is accepted.
     */
    private PluginInfo currentPlugin;

    /**
     * Volatile because it is written on the caller's thread, in the API failure callback and in
     * the UI-thread runnable.
     */
    private volatile boolean orderCreating;
}
