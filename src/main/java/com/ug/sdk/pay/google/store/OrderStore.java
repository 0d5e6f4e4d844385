/*
 * Keeps purchase orders in a HashMap keyed by order ID and mirrors the map to persistent storage
 * under one key, as a Base64-encoded JSON array. The single instance loads the stored array in its
 * constructor. saveOrder and removeOrder rewrite the whole array after each change. The lookup
 * methods read only the in-memory map.
 */
package com.ug.sdk.pay.google.store;

import android.text.TextUtils;

import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.Base64;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.data.UGOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *  订单存储类
 */
public class OrderStore {

    private static final String TAG = OrderStore.class.getName();
    /**
     * Storage key under which the whole encoded order array is written and read.
     */
    private final String KEY = "ug.google.orders";

    /**
     * Created on the first getInstance call, and its constructor reads storage at that moment.
     */
    private static OrderStore instance;

    /**
     * 获得单例对象
     *
     * @return 单例对象
     */
    public static OrderStore getInstance() {
        if (instance == null) {
            instance = new OrderStore();
        }
        return instance;
    }

    /**
     * Holds one entry per order ID, taken from getOrderResult().getOrderID().
     */
    private Map<String, UGOrder> orders = new HashMap<String, UGOrder>();

    private OrderStore() {
        deserializeOrders();
    }

    /**
     * 保存订单
     *
     * @param order
     * @return true, 成功; false, 失败.
     */
    public boolean saveOrder(UGOrder order) {
        if (order == null) {
            return false;
        }

        LLog.log(TAG, "pay", "支付成功 order: " + order.toJSONObject().toString(), "saveOrder", "92401");

        try {
            // Saving an ID that is already stored replaces the earlier order, so the last save
            // wins.
            if (orders.containsKey(order.getOrderResult().getOrderID())) {
                orders.remove(order.getOrderResult().getOrderID());
            }
            orders.put(order.getOrderResult().getOrderID(), order);
            // If serialization throws after the put, the order stays in the map but the method
            // returns false.
            this.serializeOrders();
            return true;
        } catch (Exception e) {
            LLog.logE("UGSDK", "pay", "saveOrder failed." + e.getMessage(), "saveOrder", e);
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 获得所有订单
     *
     * @return 所有订单
     */
    public List<UGOrder> getOrderList() {
        // A new list in HashMap iteration order, not save order; changing it does not touch the
        // store.
        return new ArrayList<UGOrder>(orders.values());
    }

    /**
     * 根据订单号查询订单
     *
     * @param orderID
     * @return 订单，不存在时为 null
     */
    public UGOrder getOrder(String orderID) {
        if (orders.containsKey(orderID)) {
            return orders.get(orderID);
        }
        return null;
    }

    /**
     * 获取某个 google play product id 的所有订单
     *
     * @param googlePlayProductID
     * @return 订单列表，product id 为空时为 null
     */
    public List<UGOrder> getOrderByProductID(String googlePlayProductID) {
        // Null or empty input gives null rather than an empty list; otherwise the list may be
        // empty. It matches on getRealProductID, not on the order ID.
        if (TextUtils.isEmpty(googlePlayProductID)) return null;

        List<UGOrder> result = new ArrayList<UGOrder>();
        for (UGOrder order : orders.values()) {
            if (googlePlayProductID.equals(order.getOrderResult().getRealProductID())) {
                result.add(order);
            }
        }
        return result;
    }

    /**
     * 移除订单
     *
     * @param order
     */
    public void removeOrder(UGOrder order) {
        // An order with no result or no ID returns without touching storage.
        if (order == null || order.getOrderResult() == null) {
            return;
        }

        String orderID = order.getOrderResult().getOrderID();
        if (TextUtils.isEmpty(orderID)) {
            return;
        }

        orders.remove(orderID);
        serializeOrders();
    }

    private void serializeOrders() {
        JSONArray array = new JSONArray();
        // An order whose toJSONObject throws is left out of the array, so it stays in memory but
        // is missing after the next load.
        for (UGOrder order : orders.values()) {
            try {
                array.put(order.toJSONObject());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String content = Base64.encode(array.toString());
        StoreUtils.putString(ApplicationHolder.getCurrApplication(), this.KEY, content);
    }

    private void deserializeOrders() {
        String content = StoreUtils.getString(ApplicationHolder.getCurrApplication(), this.KEY);
        // Nothing stored leaves the map empty.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        content = Base64.decode(content);
        try {
            JSONArray array = new JSONArray(content);
            UGOrder order;
            // Entries are read in array order, and a later duplicate ID overwrites an earlier one.
            // A JSONException ends the loop, and the orders read before it are kept.
            for (int i = 0; i < array.length(); i++) {
                order = new UGOrder();
                order.fromJSONObject(array.getJSONObject(i));
                orders.put(order.getOrderResult().getOrderID(), order);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
