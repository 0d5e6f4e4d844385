/*
 * Shows a payment screen for one order: the price with two decimals and the first supplied pay
 * channel. It starts payment through UGPay with the fragment itself as the result listener.
 * setOrder and setPayChannels are expected before onCreateView so the price and channel are filled
 * in, though a later setOrder still refreshes the price through onOrderChanged. Success, either
 * failure form, cancel and the close button all end in finishPay, which hands control back through
 * IPayFlowCallback.onPayFinished.
 */
package com.ug.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGPayChannel;
import com.ug.sdk.plugin.pay.UGPay;
import com.ug.sdk.service.pay.IPayResultListener;
import com.ug.sdk.ui.base.BaseFragment;

import java.text.DecimalFormat;
import java.util.List;

public class PayFragment extends BaseFragment implements IPayResultListener {

    TextView txtPayPrice;
    ImageView imgPayMethodIcon;
    TextView txtPayMethodName;
    protected UGOrder order;

    /**
     * Receives onPayFinished once a payment result arrives or the screen is closed; it may stay
     * null, and then finishing does nothing.
     */
    protected IPayFlowCallback flowCallback;

    public void setFlowCallback(IPayFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    /**
     * Null orders are ignored, so an earlier order and its shown price stay in place.
     */
    public void setOrder(UGOrder order) {
        if(order == null){
            return;
        }

        this.order = order;

        onOrderChanged();
    }

    private List<UGPayChannel> payChannels;

    public void setPayChannels(List<UGPayChannel> payChannels) {
        this.payChannels = payChannels;
    }

    /**
     * Shared by onCreateView and onOrderChanged so both show the price the same way.
     */
    DecimalFormat df = new DecimalFormat("0.00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_layout_pay"), container, false);

        LinearLayout closeBtn = ResourceUtils.getViewByParent(rootView, "R.id.ug_btn_close");
        closeBtn.setClickable(true);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing cancels the payment, as the back key does in PayActivity.
                UGPay.getInstance().onPayFailed(1, "sdk pay canceled");
                finishPay();
            }
        });

        txtPayPrice = ResourceUtils.getViewByParent(rootView, "R.id.ug_pay_price");
        if(this.order != null){
            // The stored price is an integer count of hundredths, and dividing by 100.0 keeps the
            // fraction before formatting: 599 is shown as 5.99 and 500 as 5.00.
            txtPayPrice.setText(df.format(this.order.getPrice().intValue() / 100.0));
        }

        imgPayMethodIcon = ResourceUtils.getViewByParent(rootView, "R.id.ug_pay_icon");
        txtPayMethodName = ResourceUtils.getViewByParent(rootView, "R.id.ug_pay_curr_channel");

        // Only the first channel is preselected; with no channels currPayChannel stays null and
        // the pay button shows a tip instead of paying.
        if(this.payChannels != null && this.payChannels.size() > 0){
            refreshCurrPayChannel(this.payChannels.get(0));
        }


        Button payOk = ResourceUtils.getViewByParent(rootView, "R.id.ug_pay_ok");
        payOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currPayChannel == null){
                    ResourceUtils.showTip(activity, "R.string.ug_pay_channel_need");
                    return;
                }

                // The fragment is passed as the IPayResultListener, so UGPay's result lands in one
                // of the onPay methods below.
                UGPay.getInstance().pay(activity, currPayChannel.getChannelCode(), order, PayFragment.this);
            }
        });

        LinearLayout paySwitchBg = ResourceUtils.getViewByParent(rootView, "R.id.ug_pay_method_switch");
        paySwitchBg.setClickable(true);
        paySwitchBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return rootView;
    }

    private UGPayChannel currPayChannel;

    /**
     * Resource names are built from the channel code: code card looks up R.drawable.ug_icon_card
     * and R.string.ug_pay_channel_card. If that string is empty, the raw code is shown as the
     * name.
     */
    private void refreshCurrPayChannel(UGPayChannel currPayChannel) {
        if (currPayChannel == null) {
            return;
        }

        this.currPayChannel = currPayChannel;
        imgPayMethodIcon.setImageResource(ResourceUtils.getResourceID(activity, "R.drawable.ug_icon_" + currPayChannel.getChannelCode()));
        String channelName = ResourceUtils.getString(activity, "R.string.ug_pay_channel_" + currPayChannel.getChannelCode());
        if(TextUtils.isEmpty(channelName)){
            channelName = currPayChannel.getChannelCode();
        }
        txtPayMethodName.setText(channelName);
    }

    /**
     * 订单信息改变
     * */
    public void onOrderChanged(){
        // Before onCreateView the text view is null, so the new price is only stored and is shown
        // when the view is built.
        if(this.txtPayPrice != null){
            txtPayPrice.setText(df.format(this.order.getPrice().intValue() / 100.0));
        }
    }

    @Override
    public void onPaySuccess(UGOrder order) {
        finishPay();
    }

    @Override
    public void onPayFailed(int code, String msg) {
        finishPay();
    }

    @Override
    public void onPayFailed(String orderNo, String msg) {
        finishPay();
    }

    @Override
    public void onPayCanceled(int code, String msg) {
        finishPay();
    }

    /**
     * Shared exit for every result and for the close button; with no callback set nothing happens.
     */
    private void finishPay(){
        if(flowCallback != null){
            flowCallback.onPayFinished();
        }

    }

    public interface IPayFlowCallback {
        void onPayFinished();
    }
}
