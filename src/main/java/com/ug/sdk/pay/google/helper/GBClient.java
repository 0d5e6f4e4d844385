/*
 * Wraps one Google Play BillingClient and reports its setup result to a GBClientListener.
 * connectBillingClient ends any previous client, stores the context and both listeners, then
 * doConnectBillingClient builds a client with automatic reconnection and pending one-time
 * purchases and starts the connection with this object as the state listener. The result arrives
 * in onBillingSetupFinished, which hands the client to onConnectSuccess or calls onConnectFailed.
 * The client, listeners and context are shared fields, so connectBillingClient has to run before
 * the other methods do anything useful. A service disconnect is only checked and logged one second
 * later on the handler's looper.
 */
package com.ug.sdk.pay.google.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ug.sdk.common.log.LLog;

import java.util.Objects;

/**
 * GoogleBillingClient 辅助类，用来创建 BillingClient 实例
 */
public class GBClient implements BillingClientStateListener {

    // 当前线程有 Looper 则使用它，否则使用主线程 Looper
    private final Handler handler = new Handler(
            Looper.myLooper() == null ? Looper.getMainLooper() : Objects.requireNonNull(Looper.myLooper())
    );

    // GoogleBillingClient Listener ，用来回调 BillingClient setup 的结果
    public interface GBClientListener {

        /**
         * Receives the same instance that getBillingClient returns.
         */
        void onConnectSuccess(BillingClient billingClient);

        /**
         * Called for every setup response code other than OK; no result detail is passed on.
         */
        void onConnectFailed();
    }

    /**
     * Null until the first connect, and set back to null only when connectBillingClient ends a
     * previous instance without an exception.
     */
    private BillingClient billingClient;
    /**
     * Stored by connectBillingClient and read later by the setup callback, which may run well
     * after the connect call.
     */
    private GBClientListener clientListener;
    private PurchasesUpdatedListener updatedListener;
    private Context context;


    /**
     * 返回当前 BillingClient 是否连接可用
     *
     * @return true 为连接可用， false 为不可用
     */
    public boolean isClientConnected() {
        // A client ended by disconnectBillingClient stays referenced but is no longer ready, so
        // this returns false.
        return billingClient != null && billingClient.isReady();
    }

    public BillingClient getBillingClient() {
        return this.billingClient;
    }

    /**
     * 创建 BillingClient ，并初始化连接；已有的 BillingClient 会先关闭连接
     *
     * @param ctx
     * @param listener
     * @param updatedListener
     */
    public void connectBillingClient(Context ctx, GBClientListener listener, PurchasesUpdatedListener updatedListener) {
        LLog.d("UGSDK", "GoogleBillingClient v8 connectBillingClient called");

        // If endConnection throws, billingClient stays non-null and doConnectBillingClient reuses
        // that instance instead of building a new one.
        if (billingClient != null) {
            try {
                billingClient.endConnection();
                billingClient = null;
            } catch (Exception e) {
                LLog.e("UGSDK", "GoogleBillingClient GoogleBillingClient end Connection", e);
            }
        }
        // These must be set before doConnectBillingClient, because the builder reads context and
        // updatedListener.
        this.updatedListener = updatedListener;
        this.clientListener = listener;
        this.context = ctx;

        doConnectBillingClient();
    }

    private void doConnectBillingClient() {
        try {
            LLog.d("UGSDK", "GoogleBillingClient: doConnectBillingClient...");

            if (billingClient == null) {
                // 应用支付功能必须声明一个 PurchasesUpdatedListener 实现，来对 BillingClient 支付流程进行回调
                PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
                billingClient = BillingClient.newBuilder(context)
                        .setListener(updatedListener)
                        // 连接丢失时自动尝试重新连接
                        .enableAutoServiceReconnection()
                        // 启用一次性商品的待定购买
                        .enablePendingPurchases(pendingPurchasesParams)
                        .build();
            }

            LLog.d("UGSDK", "GoogleBillingClient: billingClient isReady " + billingClient.isReady());

            // When the client is already ready no connection is started, so onBillingSetupFinished
            // does not fire and the listener gets no callback for this call.
            if (!billingClient.isReady()) {
                LLog.d("UGSDK", "GoogleBillingClient: start connection...");
                // 开始将 billing client 连接到 play store. 当初始化设置完成后，一个回调方法 BillingClientStateListener#onBillingSetupFinished(BillingResult) 会被调用
                billingClient.startConnection(this);
            }
        } catch (Exception e) {
            // Any failure while building or connecting is only logged; the listener receives
            // neither callback.
            LLog.e("UGSDK", "GoogleBillingClient doConnectBillingClient", e);
        }
    }

    /**
     * 关闭 BillingClient 的连接
     *
     * @param activityContext
     */
    public void disconnectBillingClient(Context activityContext) {
        LLog.d("UGSDK", "GoogleBillingClient disconnectBillingClient called");

        // GoogleBillingClient can only be used once. After calling endConnection(), we must create a new instance of it if we wish to use it again.
        if (billingClient != null && billingClient.isReady()) {
            LLog.d("UGSDK", "GoogleBillingClient can only be used once -- closing connection");

            billingClient.endConnection();
        }
    }


    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int resultCode = billingResult.getResponseCode();

        LLog.d("UGSDK", "GoogleBillingClient onBillingSetupFinished: " + resultCode + " " + billingResult.getDebugMessage());

        // OK passes the current client to the listener; any other response code counts as a
        // failure.
        if (resultCode == BillingClient.BillingResponseCode.OK) {
            // The BillingClient is ready. You can query purchases here.
            if (clientListener != null) {
                clientListener.onConnectSuccess(billingClient);
            }
        } else {
            if (clientListener != null) {
                clientListener.onConnectFailed();
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        LLog.d("UGSDK", "GoogleBillingClient onBillingServiceDisconnected called");

        // 延迟检查连接状态，只记录日志，不主动重连
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable only writes a log line when the state is DISCONNECTED; no reconnect
                // call is made here.
                if (billingClient != null && billingClient.getConnectionState() == BillingClient.ConnectionState.DISCONNECTED) {
                    LLog.d("UGSDK", "GoogleBillingClient onBillingServiceDisconnected , try to reconnect billing client");
                }
            }
        }, 1000);
    }

}
