/*
 * Product query result: the product list, or a bare failure.
 */
package com.ug.sdk.service.pay;

import com.ug.sdk.data.UGProduct;

import java.util.List;

/**
 * 商品查询回调
 */
public interface IQueryResultListener {

    void onQuerySuccess(List<UGProduct> products);

    void onQueryFailed();
}
