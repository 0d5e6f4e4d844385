/*
 * Declares what a channel plugin must provide to the SDK: looking up product prices, login,
 * starting payment for an order already created on the SDK server, reporting whether a payment is
 * in progress, retrying unfinished orders, taking forwarded activity results, and teardown.
 * UGChannel holds one implementation and calls these methods, checking isFeatureSupport before it
 * asks for a product query.
 */
package com.ug.sdk.plugin.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGProduct;
import com.ug.sdk.plugin.IPlugin;

import java.util.List;

/**
 *  渠道服的插件必须实现的接口
 */
public interface IChannel extends IPlugin {

    /**
     * Type tag that marks channel plugins among the other IPlugin kinds.
     */
    String TYPE = "channel";

    /**
     * 查询商品功能
     */
    String FEATURE_PRODUCTS_QUERY = "feature_product_query";



    /**
     * 查询商品信息
     * @param activity
     * @param ugProducts 从sdk服务器获取的商品列表
     */
    void queryProducts(Activity activity, List<UGProduct> ugProducts);


    /**
     * 登录
     * @param activity
     */
    void login(Activity activity);


    /**
     * pay params contains : product_name.product_id,product_price etc
     * @param activity
     * @param orderInfo  built by createOrder, query from sdk service
     */
    void pay(Activity activity,UGOrder orderInfo);

    /**
     * 是否正在支付中
     * @return
     */
    boolean isPaying();

    /**
     * check if has pending orders that have not been completed
     * @param activity
     */
    void checkFailedOrder(Activity activity);


    /**
     * 转发Activity的onActivityResult
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);


    /**
     * 销毁
     * @param context
     */
    void destroy(Context context);


    /**
     * 方法可以判断是否支持，特定的功能
     * 参数是不同功能对应的id
     * 目前支持的功能：商品查询
     * @param feature
     */
    boolean isFeatureSupport(String feature);
}
