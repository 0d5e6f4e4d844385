/*
 * Collects a code the user types and passes it to the hosting activity through
 * IEmailCodeFlowCallback. The back link and the OK button are the page's only actions, and each is
 * forwarded to the host. The page does no checking of its own beyond rejecting blank input. Clicks
 * do nothing until the host has set the callback, normally in its onAttachFragment.
 */
package com.ug.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.ui.base.BaseFragment;
import com.ug.sdk.ui.utils.UGActivityHelper;

/**
 * Email code page: takes the code that the previous page had mailed and hands it to the host.
 */
public class EmailCodeFragment extends BaseFragment {

    private EditText txtCode;
    /**
     * Stays null until the host sets it; every click handler checks it first, so taps before
     * wiring are dropped.
     */
    private IEmailCodeFlowCallback flowCallback;

    public void setFlowCallback(IEmailCodeFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    public interface IEmailCodeFlowCallback {
        void onEmailCodeBack();

        void onEmailCodeVerify(String code);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_layout_email_code"), container, false);

        txtCode = ResourceUtils.getViewByParent(rootView, "R.id.ug_email_code");
        TextView btnBack = ResourceUtils.getViewByParent(rootView, "R.id.ug_email_code_back");
        Button btnOk = ResourceUtils.getViewByParent(rootView, "R.id.ug_email_code_btn_ok");

        btnBack.setOnClickListener(v -> {
            if (flowCallback != null) {
                flowCallback.onEmailCodeBack();
            }
        });

        btnOk.setOnClickListener(v -> {
            // Shows the empty-code tip and stops when the field holds only blanks.
            if (UGActivityHelper.checkEmpty(activity, txtCode, "R.string.ug_email_code_not_empty")) {
                return;
            }
            if (flowCallback != null) {
                // The code is trimmed before it is sent, so " 1234 " reaches the host as "1234".
                flowCallback.onEmailCodeVerify(txtCode.getText().toString().trim());
            }
        });

        return rootView;
    }
}
