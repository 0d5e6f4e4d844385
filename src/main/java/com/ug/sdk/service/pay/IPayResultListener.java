/*
 * A payment ends in success with its order, or in failure or cancel with a code.
 */
package com.ug.sdk.service.pay;

import com.ug.sdk.data.UGOrder;

/**
 * 支付结果回调
 */
public interface IPayResultListener {

    void onPaySuccess(UGOrder order);

    void onPayFailed(int code, String msg);

    void onPayFailed(String code, String msg);

    void onPayCanceled(int code, String msg);
}
