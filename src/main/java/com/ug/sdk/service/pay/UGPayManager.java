/*
 * Routes product queries, payments and order recovery to the registered channel plugin (UGChannel)
 * or, without one, to the pay plugin (UGPay). A payment first asks the server for its pay
 * channels: one channel (or none listed) pays at once, several open PayActivity to choose from.
 */
package com.ug.sdk.service.pay;

import android.app.Activity;
import android.content.Intent;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.PayApi;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGPayChannel;
import com.ug.sdk.data.UGProduct;
import com.ug.sdk.plugin.PluginInfo;
import com.ug.sdk.plugin.channel.UGChannel;
import com.ug.sdk.plugin.pay.UGPay;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.ui.activities.PayActivity;
import com.ug.sdk.ui.utils.UGLoadingUtils;

import java.util.ArrayList;
import java.util.List;

public class UGPayManager {

    private static final String TAG = UGPayManager.class.getName();

    private static UGPayManager instance;

    /**
     * UGPay and UGChannel report an exception thrown while creating the order only to this
     * listener, so it hides the loading that SDKManager.pay showed. Every other outcome reaches
     * SDKManager through them.
     */
    private final IPayResultListener loadingListener = new IPayResultListener() {
        @Override
        public void onPaySuccess(UGOrder order) {
        }

        @Override
        public void onPayFailed(int code, String msg) {
            UGLoadingUtils.hideLoading();
        }

        @Override
        public void onPayFailed(String code, String msg) {
            UGLoadingUtils.hideLoading();
        }

        @Override
        public void onPayCanceled(int code, String msg) {
            UGLoadingUtils.hideLoading();
        }
    };

    private UGPayManager() {
    }

    public static UGPayManager getInstance() {
        if (instance == null) {
            instance = new UGPayManager();
        }
        return instance;
    }

    private boolean isChannel() {
        return UGChannel.getInstance().getCurrChannelComponent() != null;
    }

    /**
     * Results reach the host through SDKManager.onFetchProductsSuccess / onFetchProductsFailed.
     */
    public void fetchAllProducts(Activity activity) {
        if (isChannel()) {
            UGChannel.getInstance().fetchAllProducts(activity);
        } else {
            UGPay.getInstance().fetchAllProducts(activity);
        }
    }

    /**
     * The queried products are cached in UGPay, so a later pay copies their local prices.
     */
    public void fetchAllProducts(Activity activity, final IQueryResultListener listener) {
        UGPay.getInstance().fetchAllProducts(activity, new IQueryResultListener() {
            @Override
            public void onQuerySuccess(List<UGProduct> products) {
                UGPay.getInstance().onFetchProductsSuccessCache(products);
                if (listener != null) {
                    listener.onQuerySuccess(products);
                }
            }

            @Override
            public void onQueryFailed() {
                if (listener != null) {
                    listener.onQueryFailed();
                }
            }
        });
    }

    public void getPayRegion(Activity activity, IPayRegionResultListener listener) {
        UGPay.getInstance().getPayRegion(activity, listener);
    }

    public void pay(final Activity activity, final UGOrder order) {
        if (isChannel()) {
            UGChannel.getInstance().pay(activity, order.getPayChannelCode(), order, loadingListener);
            return;
        }

        PayApi.fetchAllPayChannels(new IApiListener<List<UGPayChannel>>() {
            @Override
            public void onSuccess(final List<UGPayChannel> payChannels) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (payChannels != null && payChannels.size() > 1) {
                            // The user picks the channel in PayActivity, which pays through UGPay.
                            UGLoadingUtils.hideLoading();
                            Intent intent = new Intent(activity, PayActivity.class);
                            intent.putExtra("order", order);
                            intent.putExtra("payChannels", new ArrayList<>(payChannels));
                            activity.startActivity(intent);
                            return;
                        }

                        // With no list, the registered pay plugin's name is its channel code.
                        String channelCode;
                        if (payChannels != null && payChannels.size() == 1) {
                            channelCode = payChannels.get(0).getChannelCode();
                        } else {
                            PluginInfo payPlugin = UGPay.getInstance().getPayPlugin();
                            channelCode = payPlugin == null ? "" : payPlugin.getName();
                        }
                        LLog.log(TAG, "pay", "pay with channel: " + channelCode, "pay");
                        UGPay.getInstance().pay(activity, channelCode, order, loadingListener);
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKManager.getInstance().onPayFailed(order, code, msg);
                    }
                });
            }
        });
    }

    /**
     * 订单补发货
     */
    public void onEnterGame(Activity activity) {
        if (isChannel()) {
            UGChannel.getInstance().checkFailedOrders(activity);
        } else {
            UGPay.getInstance().checkFailedOrders(activity);
        }
    }

    public void onResume(Activity activity) {
        // Nothing to do: unfinished orders are recovered when the game is entered.
    }

    public void onDestroy(Activity activity) {
        UGPay.getInstance().destroy(activity);
    }
}
