/*
 * Callback contract that the host implements and passes to UGPlatform.init, which hands it to
 * SDKManager. Each method reports the outcome of one SDK operation, such as init, login, product
 * fetch, payment, share, QR scan, ticket creation, review or policy, along with logout, account
 * switch and push token updates.
 */
package com.ug.sdk;

import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGProduct;
import com.ug.sdk.data.UGUser;

import java.util.List;

/**
 * UG-SDK 的外部回调接口
 * 用户/游戏/发行,需要从 SDK 回调中获取返回结果.
 */
public interface UGSDKListener {

    void onInitSuccess();

    void onInitFailed(int errorCode, String reason);

    /**
     * 登录成功的回调
     * @param user 用户信息
     */
    void onLoginSuccess(UGUser user);

    // 登录失败的回调
    void onLoginFailed(int code, String reason);

    // 登出的回调
    void onLogout();

    // 切换账号的回调
    void onSwitchAccount(UGUser ugUser);

    // 拉取商品信息完成
    void onProductsResult(int errorCode, List<UGProduct> productList);

    // 支付成功的回调
    void onPaySuccess(UGOrder order);


    // 支付失败的回调
    void onPayFailed(String reason, String productId);

    // 退出回调
    void onExitSuccess();

    // 升级成功
    void onUpgradeSuccess(UGUser ugUser);

    // 推送回调
    void onPushToken(String notifyToken, boolean isNotifyOpen, boolean isSystemOpen);

    /**
     * Unlike most callbacks above, the share, scan, ticket and policy callbacks report mainly a
     * success flag; only the ticket callback adds a ticket ID and error text.
     */
    void onShareResult(boolean success);

    void onScanQRResult(boolean isSuccess);

    void onCreateTicketResult(boolean isSuccess, String ticketID,String error);

    void onReviewComplete();

    void onPolicyResult(boolean isSuccess);
}
