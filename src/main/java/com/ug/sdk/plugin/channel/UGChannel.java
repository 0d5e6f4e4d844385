/*
 * Routes product queries and payments between the game, the SDK server and one registered channel
 * plugin, and passes the results on to SDKManager. registerPlugin must run first: it stores the
 * plugin, initialises it, and forwards activity destroy and activity-result events to it.
 * fetchAllProducts loads products from the server and hands them to the plugin for a price query,
 * and the list later given to onFetchProductsSuccess is cached for pay to copy local prices from.
 * pay creates the order on the server and then, on the UI thread, asks the plugin to pay, while
 * the orderCreating flag and the plugin's isPaying block any second payment.
 */
package com.ug.sdk.plugin.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.OrderApi;
import com.ug.sdk.api.impl.ProductApi;
import com.ug.sdk.common.activity.ActivityLifeCycleManager;
import com.ug.sdk.common.activity.IActivityLifeCycleListener;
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
import com.ug.sdk.service.pay.IPayResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A single process-wide holder, so every field below is shared by all callers of getInstance.
 */
public class UGChannel {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile UGChannel singleton = null;
    /**
     * Set only by registerPlugin; every entry point checks it for null and fails or returns early
     * when no plugin has been registered.
     */
    private IChannel currChannelComponent;
    /**
     * The last order that pay accepted, which onPayFailed reports to SDKManager; it starts as an empty
     * UGOrder so a failure before any pay call still has an order object.
     */
    private UGOrder order = new UGOrder();
    /**
     * True from just before the server order request until that request fails or throws, or until
     * the plugin's pay has been called; pay refuses new payments while it is set, and it is
     * cleared from callbacks, hence volatile.
     */
    private volatile boolean orderCreating;
    /**
     * Listener of the payment in progress; it is replaced only when a payment passes the busy
     * check, so results go to the latest accepted payment.
     */
    private IPayResultListener payResultListener;
    /**
     * Products with local prices cached by onFetchProductsSuccess; while the list is empty, pay
     * leaves the order's local price fields untouched.
     */
    private List<UGProduct> ugProducts = new ArrayList<>();

    private UGChannel() {
    }

    public static UGChannel getInstance() {
        // The first check skips the lock once the instance exists; the second, under the lock,
        // stops two threads that both saw null from each building one.
        if (singleton == null) {
            synchronized (UGChannel.class) {
                if (singleton == null) {
                    singleton = new UGChannel();
                }
            }
        }
        return singleton;
    }

    public void registerPlugin(final Context context, PluginInfo pluginInfo) {
        if (pluginInfo == null || pluginInfo.getPlugin() == null) {
            LLog.w("UGSDK", "registerPlugin in UGLogin failed. plugin is null");
            return;
        }
        // A plugin of any other type is logged and ignored, and any earlier component stays in
        // place.
        if (pluginInfo.getPlugin() instanceof IChannel) {
            currChannelComponent = (IChannel) pluginInfo.getPlugin();
            // The plugin is initialised before lifecycle events are hooked, so forwarded callbacks
            // always reach an initialised plugin.
            currChannelComponent.init(context, pluginInfo.getParams());
            ActivityLifeCycleManager.getInstance().addListener("UGChannel", new IActivityLifeCycleListener() {
                @Override
                public void onCreate(Activity activity) {

                }

                @Override
                public void onStart(Activity activity) {

                }

                @Override
                public void onResume(Activity activity) {

                }

                @Override
                public void onPause(Activity activity) {

                }

                @Override
                public void onStop(Activity activity) {

                }

                @Override
                public void onRestart(Activity activity) {

                }

                // Destroying the host activity destroys the plugin with the Context given at
                // registration, not with the activity.
                @Override
                public void onDestroy(Activity activity) {
                    if (currChannelComponent == null) {
                        LLog.e("UGSDK", "checkFailedOrders failed. currChannelComponent is null. do you call the init method ? ");
                        return;
                    }
                    currChannelComponent.destroy(context);
                }

                @Override
                public void attachBaseContext(Activity activity, Context base) {

                }

                @Override
                public void onNewIntent(Activity activity, Intent intent) {

                }

                @Override
                public void onConfigurationChanged(Activity activity, Configuration newConfig) {

                }

                // Passes the result on without the activity, since IChannel.onActivityResult takes
                // only the codes and the Intent.
                @Override
                public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
                    if (currChannelComponent == null) {
                        LLog.e("UGSDK", "onActivityResult failed. currChannelComponent is null. do you call the init method ? ");
                        return;
                    }
                    currChannelComponent.onActivityResult(requestCode, resultCode, data);
                }

                @Override
                public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

                }

                @Override
                public void onBackPressed(Activity activity) {

                }
            });
        } else {
            LLog.w("UGSDK", "registerPlugin in UGLogin failed. plugin is not implement ILogin");
        }
    }

    /**
     * @param activity 传给渠道用于查询商品
     */
    public void fetchAllProducts(final Activity activity) {
        if (currChannelComponent == null) {
            LLog.e("UGSDK", "currChannelComponent is null. do you call the init method ? ");
            onFetchProductsFailed();
            return;
        }
        // Channels that do not support product queries fail at once through onFetchProductsFailed,
        // without contacting the server.
        if (!currChannelComponent.isFeatureSupport(IChannel.FEATURE_PRODUCTS_QUERY)) {
            LLog.w("UGSDK", "currChannelComponent is not support products query");
            onFetchProductsFailed();
            return;
        }
        //1.先从sdk服务器获取商品详情信息
        ProductApi.fetchAllProducts(new IApiListener<List<UGProduct>>() {
            @Override
            public void onSuccess(List<UGProduct> ugProducts) {

                //2.再去渠道查询商品价格信息
                currChannelComponent.queryProducts(activity, ugProducts);

            }

            @Override
            public void onFailed(int code, String msg) {
                LLog.e("UGSDK", "fetchAllProducts from sdk server failed. msg:" + msg);
                onFetchProductsFailed();
            }
        });
    }


    public void pay(Activity activity, String payChannelCode, UGOrder orderInfo, IPayResultListener payResultListener) {

        // Copies local currency, formatted price and micros from every cached product whose local
        // ID equals the order's product ID. There is no break, so when IDs repeat the last match
        // wins.
        for (UGProduct ugProduct : ugProducts) {
            if (ugProduct.getLocalProductID().equals(orderInfo.getProductID())) {
                orderInfo.setLocalCurrency(ugProduct.getLocaleCurrency());
                orderInfo.setLocalFormattedPrice(ugProduct.getLocalePrice());
                orderInfo.setLocalePriceAmountMicros(ugProduct.getLocalePriceAmount());
            }
        }


        try {
            if (currChannelComponent == null) {
                LLog.e("UGSDK", "currChannelComponent is null. do you call the init method ? ");
                if (payResultListener != null) {
                    payResultListener.onPayFailed(-1, "pay component is null");
                }
                return;
            }
            // A payment already inside the plugin, or an order still being created, means a repeat
            // request: it is dropped with a tip, no listener is called, and the earlier listener
            // is kept.
            if (currChannelComponent.isPaying() || orderCreating) {
                LLog.w("UGSDK", "curr is paying or creating order, just ignore this payment for productID:" + orderInfo.getProductID());
                ResourceUtils.showTip(activity, "R.string.ug_paying_tip");
                return;
            }
            // Stored once the order is accepted, so a later onPayFailed reports this order and not
            // a repeat that was dropped above.
            this.order = orderInfo;
            // Set before the server call, so a second pay that arrives while the request is in
            // flight is rejected.
            orderCreating = true;
            this.payResultListener = payResultListener;
            // Analytics records the purchase start before the server order exists.
            UGAnalytics.getInstance().onPurchaseBegin(orderInfo);

            OrderApi.createOrder(orderInfo, payChannelCode, UGLoginManager.getInstance().getCurrLoginUser().getUid(), DeviceUtils.getDeviceID(activity), new IApiListener<UGOrderResult>() {
                @Override
                public void onSuccess(final UGOrderResult orderResult) {
                    // Switches to the UI thread before touching the plugin.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (currChannelComponent == null) {
                                LLog.e("UGSDK", "curr channel component is null. internal error.");
                                orderCreating = false;
                                onPayFailed(-1, "curr pay component is null. internal error.");
                                return;
                            }
                            // Attaches the server's order result, which onPaySuccess later reads
                            // for the order ID.
                            orderInfo.setOrderResult(orderResult);
                            LLog.log("UGSDK", "pay", "create order finished order: " + orderInfo, "createOrder");
                            //once create order finished ,start pay
                            currChannelComponent.pay(activity, orderInfo);
                            // Cleared only after the plugin's pay returns; from then on the
                            // plugin's isPaying guards against repeats.
                            orderCreating = false;
                        }
                    });

                }

                @Override
                public void onFailed(final int code, final String msg) {

                    LLog.e("UGSDK", "pay failed. createOrder failed. code:" + code + ";msg:" + msg);
                    orderCreating = false;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // With code 1 the server's own message is shown as the tip; any other
                            // code shows the generic create-order failure tip. Either way the
                            // listener gets code -1.
                            if (code == ApiRequest.R_CODE_FAIL)
                                ResourceUtils.showTip(activity, msg);
                            else
                                ResourceUtils.showTip(activity, "R.string.ug_create_order_failed");
                            onPayFailed(-1, msg);
                        }
                    });
                }
            });
        } catch (Exception e) {
            orderCreating = false;
            LLog.e("UGSDK", "pay failed. createOrder failed with exception. msg:" + e.getMessage());
            if (payResultListener != null) {
                payResultListener.onPayFailed(-1, "pay failed. createOrder failed with exception. msg:" + e.getMessage());
            }
        }
    }


    /**
     * check if has pending orders that have not been completed
     */
    public void checkFailedOrders(Activity activity) {
        // Without a plugin the check is skipped, leaving only the log.
        if (currChannelComponent == null) {
            LLog.e("UGSDK", "checkFailedOrders failed. currChannelComponent is null. do you call the init method ? ");
            return;
        }
        currChannelComponent.checkFailedOrder(activity);
    }


    /**
     * Tells the listener of the last accepted payment first, then SDKManager; the log reads
     * getOrderResult, so the order must already carry its server result.
     */
    public void onPaySuccess(UGOrder orderInfo) {
        LLog.d("UGSDK", "UGChannel:" + "sdk pay success." + "orderID:" + orderInfo.getOrderResult().getOrderID());
        if (payResultListener != null) {
            payResultListener.onPaySuccess(orderInfo);
        }
        SDKManager.getInstance().onPaySuccess(orderInfo);
    }

    /**
     * SDKManager receives the order stored by the most recent pay call, together with the code and
     * message.
     */
    public void onPayFailed(int code, String msg) {
        LLog.e("UGSDK", "UGChannel:" + "sdk pay failed. code:" + code + "; msg:" + msg);
        if (payResultListener != null) {
            payResultListener.onPayFailed(code, msg);
        }
        SDKManager.getInstance().onPayFailed(order, code, msg);
    }

    /**
     * SDKManager is told first, then the list replaces the cache that pay reads local prices from.
     */
    public void onFetchProductsSuccess(List<UGProduct> ugProducts) {
        LLog.d("UGSDK", "UGChannel:fetch products success." + "size:" + ugProducts.size());
        SDKManager.getInstance().onFetchProductsSuccess(ugProducts);
        this.ugProducts = ugProducts;
    }

    /**
     * Shared failure path for a missing plugin, an unsupported query and a server error in
     * fetchAllProducts.
     */
    public void onFetchProductsFailed() {
        LLog.e("UGSDK", "UGChannel:fetch products failed");
        SDKManager.getInstance().onFetchProductsFailed();
    }

    public IChannel getCurrChannelComponent() {
        return currChannelComponent;
    }
}
