package com.ug.sdk.plugin.pay;

import android.app.Activity;
import android.content.Context;

import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGProduct;
import com.ug.sdk.plugin.IPlugin;
import com.ug.sdk.service.pay.IPayRegionResultListener;
import com.ug.sdk.service.pay.IQueryResultListener;

import java.util.List;

/**
 * Pay plugin contract, driven by UGPay.
 */
public interface IPay extends IPlugin {
    /**
     * 插件类型
     */
    String TYPE = "pay";

    /**
     * 支持商品查询
     */
    String FEATURE_PRODUCTS_QUERY = "feature_product_query";

    /**
     * 支付接口
     * @param activity 支付时的activity上下文
     * @param ugOrder 要支付的订单对象信息
     */
    void pay(Activity activity, UGOrder ugOrder);

    /**
     * 返回是否在支付时
     */
    boolean isPaying();

    /**
     * 地区查询
     * @param listener 查询结果回调
     */
    void getPayRegion(Activity activity, IPayRegionResultListener listener);

    /**
     * 商品查询
     * @param activity activity
     * @param ugProductList 需要查询的商品信息列表
     */
    void queryProducts(Activity activity, List<UGProduct> ugProductList);

    /**
     * 商品查询
     * @param activity activity
     * @param ugProductList 需要查询的商品信息列表
     * @param listener 查询结果回调
     */
    void queryProducts(Activity activity, List<UGProduct> ugProductList, IQueryResultListener listener);

    /**
     * 订单补发货
     * @param activity activity 
     */
    void checkFailedOrder(Activity activity);

    /**
     * 释放
     * @param context Context
     */
    void destroy(Context context);

    /**
     * Called by UGPay.resetRegisterPlugin on the component already registered.
     */
    void reset(Context context);

    /**
     * UGPay checks FEATURE_PRODUCTS_QUERY before getPayRegion and fetchAllProducts. False makes
     * both fail without calling the component.
     */
    boolean isFeatureSupport(String feature);
}
