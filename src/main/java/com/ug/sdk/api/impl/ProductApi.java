/*
 * Loads the product catalogue from /product/all and turns the response's data array into UGProduct
 * objects holding the local and platform product IDs, the price and the name. fetchAllProducts
 * treats a null parse result as a failure, so listeners only get onSuccess with a non-empty list.
 */
package com.ug.sdk.api.impl;

import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.IResponseCallback;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.data.UGProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductApi {
    /**
     * 获取所有商品信息
     *
     * @param listener 回调接口
     */
    public static void fetchAllProducts(final IApiListener<List<UGProduct>> listener) {
        ApiRequest request = new ApiRequest.Builder("/product/all")
                .build();
        request.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The response is parsed once for the check and again for the result, so the list
                // delivered is a freshly built one; a null result, from an empty array or a parse
                // error, becomes onFailed with code 0.
                if(parseProductsResult(response) != null){
                    listener.onSuccess(parseProductsResult(response));
                } else {
                    listener.onFailed(0, "UG backend does not have product information configured");
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                listener.onFailed(errorCode, msg);
            }
        });
    }

    private static List<UGProduct> parseProductsResult(JSONObject response) {
        try {
            JSONArray jsonProducts = response.optJSONArray("data");
            if (jsonProducts == null || jsonProducts.length() == 0) {
                return null;
            }
            int productsLength = jsonProducts.length();
            List<UGProduct> ugProducts = new ArrayList<>();
            for (int i = 0; i < productsLength; i++) {
                JSONObject productObj = jsonProducts.getJSONObject(i);
                UGProduct ugProduct = new UGProduct();
                // localProductID, platformProductID and an integer price are required in every
                // entry; if any entry lacks one, the exception discards the whole catalogue.
                ugProduct.setLocalProductID(productObj.getString("localProductID"));
                ugProduct.setPlatformProductID(productObj.getString("platformProductID"));
                ugProduct.setPrice(productObj.getInt("price"));
                ugProduct.setName(productObj.optString("name", ""));
                ugProducts.add(ugProduct);
            }
            return ugProducts;
        } catch (JSONException e) {
            LLog.e("UGSDK", "fetchAllProducts failed. response parse failed with exception.", e);
            return null;
        }
    }
}
