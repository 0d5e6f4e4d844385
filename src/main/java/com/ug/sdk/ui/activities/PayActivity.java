/*
 * Shows the payment screen for one order. The order and the list of pay channels are read from the
 * intent extras and handed to a single PayFragment. The activity closes when that fragment reports
 * it is done. Backing out reports the payment to UGPay as failed with a cancel message.
 */
package com.ug.sdk.ui.activities;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ug.sdk.common.log.LLog;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.plugin.pay.UGPay;
import com.ug.sdk.ui.activities.fragments.PayFragment;
import com.ug.sdk.ui.base.BaseFragmentActivity;
import com.ug.sdk.ui.utils.UGActivityHelper;

import java.util.List;

public class PayActivity extends BaseFragmentActivity implements PayFragment.IPayFlowCallback {

    private PayFragment payFragment;
    private UGOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read on every create, and the fragment gets them before any push, so a
        // recreated activity hands the same order and channels to the fragment again.
        order = (UGOrder) getIntent().getSerializableExtra("order");
        List payChannels = (List) getIntent().getSerializableExtra("payChannels");
        payFragment = findOrCreateFragment(PayFragment.class);
        payFragment.setOrder(order);
        payFragment.setPayChannels(payChannels);
        if (savedInstanceState == null) {
            push(payFragment);
        }
    }

    @Override
    public void onAttachFragment(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
        if (fragment instanceof PayFragment) {
            ((PayFragment) fragment).setFlowCallback(this);
        }
    }

    @Override
    public void onPayFinished() {
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                boolean popup = UGActivityHelper.backStacks(this, fragmentManager);
                // When backStacks returns true, UGPay gets failure code 1 with "sdk pay canceled".
                // The back key is consumed in every case.
                if (popup){
                    UGPay.getInstance().onPayFailed(1, "sdk pay canceled");
                    LLog.e("UGSDK", "The user clicks the return button to cancel the payment");
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
