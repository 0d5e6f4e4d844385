/*
 * Reads a new password twice and hands it to the host through IResetPasswordFlowCallback, which
 * performs the reset. The OK handler checks in order that the first field is not blank, then the
 * second, then that both match exactly, and it stops at the first failure with a tip. The login
 * link goes straight to the host. Clicks are dropped until the host sets the callback.
 */
package com.ug.sdk.ui.activities.fragments;

import android.graphics.Typeface;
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
 * Reset password page: the new password, typed twice, goes to the host, which resets it.
 */
public class ResetPasswordFragment extends BaseFragment {

    private EditText txtPassword;
    private EditText txtPassword2;
    /**
     * Null until the host wires it in onAttachFragment, and both handlers skip the call while it
     * is null.
     */
    private IResetPasswordFlowCallback flowCallback;

    public void setFlowCallback(IResetPasswordFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    public interface IResetPasswordFlowCallback {
        void onResetPasswordGotoLogin();

        void onResetPassword(String password);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_layout_reset_password"), container, false);

        txtPassword = ResourceUtils.getViewByParent(rootView, "R.id.ug_reset_password");
        txtPassword.setTypeface(Typeface.DEFAULT);
        txtPassword2 = ResourceUtils.getViewByParent(rootView, "R.id.ug_reset_password2");
        txtPassword2.setTypeface(Typeface.DEFAULT);
        TextView tvGotoLogin = ResourceUtils.getViewByParent(rootView, "R.id.ug_reset_goto_login");
        Button btnOk = ResourceUtils.getViewByParent(rootView, "R.id.ug_reset_btn_ok");

        tvGotoLogin.setOnClickListener(v -> {
            if (flowCallback != null) {
                flowCallback.onResetPasswordGotoLogin();
            }
        });

        btnOk.setOnClickListener(v -> {
            if (UGActivityHelper.checkEmpty(activity, txtPassword, "R.string.ug_password_not_empty")) {
                return;
            }
            // Both fields use the same empty-password tip, so the user is not told which one is
            // blank.
            if (UGActivityHelper.checkEmpty(activity, txtPassword2, "R.string.ug_password_not_empty")) {
                return;
            }
            // Compared untrimmed even though blankness was checked on trimmed text: "abc " and
            // "abc" count as different and show the mismatch tip.
            if (!txtPassword.getText().toString().equals(txtPassword2.getText().toString())) {
                ResourceUtils.showTip(activity, "R.string.ug_password_not_match");
                return;
            }
            if (flowCallback != null) {
                // Sent as typed, without trimming, so spaces at either end become part of the
                // password.
                flowCallback.onResetPassword(txtPassword.getText().toString());
            }
        });

        return rootView;
    }
}
