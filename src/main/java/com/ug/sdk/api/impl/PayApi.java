/*
 * Fetches the available payment channels from /pay/channels and converts the response's data array
 * into UGPayChannel objects, each with a channel code and a display name. The parse result goes
 * straight to the listener's onSuccess, while transport failures go to onFailed.
 */
package com.ug.sdk.api.impl;

import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.IResponseCallback;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.data.UGPayChannel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayApi {
    /**
     * 获取所有支付渠道信息
     * <p>
     * 如果有多种支付渠道，从多种渠道中选择一种支付方式
     * 如果是单支付渠道，channel是默认值，直接用默认值
     *
     * @param listener 返回支付渠道列表
     */
    public static void fetchAllPayChannels(final IApiListener<List<UGPayChannel>> listener) {
        ApiRequest request = new ApiRequest.Builder("/pay/channels")
                .build();
        request.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // onSuccess is called even when parsing returns null, so listeners must accept a
                // null list for an empty or malformed response.
                listener.onSuccess(parseChannelsResult(response));
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                listener.onFailed(errorCode, msg);
            }
        });
    }

    private static List<UGPayChannel> parseChannelsResult(JSONObject response) {
        try {
            JSONArray jsonChannels = response.optJSONArray("data");
            // An absent or empty data array yields null rather than an empty list.
            if (jsonChannels == null || jsonChannels.length() == 0) {
                LLog.e("UGSDK", "parseChannelsResult failed. response parse failed data is null");
                return null;
            }

            int channelsLength = jsonChannels.length();
            List<UGPayChannel> ugPayChannels = new ArrayList<>();
            for (int i = 0; i < channelsLength; i++) {
                JSONObject channelObj = jsonChannels.getJSONObject(i);
                UGPayChannel ugPayChannel = new UGPayChannel();
                // channelCode is required for every entry; one missing code throws and discards
                // the whole list, while a missing name becomes an empty string.
                ugPayChannel.setChannelCode(channelObj.getString("channelCode"));
                ugPayChannel.setName(channelObj.optString("name", ""));
                ugPayChannels.add(ugPayChannel);
            }
            return ugPayChannels;
        } catch (JSONException e) {
            LLog.e("UGSDK", "parseChannelsResult failed. response parse failed with exception.", e);
            return null;
        }
    }
}
