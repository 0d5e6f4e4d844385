package com.ug.sdk.service.pay;

/**
 * 支付地区查询回调
 */
public interface IPayRegionResultListener {

    /**
     * @param region country code, e.g. "KR"
     */
    void onQuerySuccess(String region);

    void onQueryFailed(int code);
}
