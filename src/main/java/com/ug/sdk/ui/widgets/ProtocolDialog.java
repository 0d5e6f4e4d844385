/*
 * Shows a modal consent dialog over the activity and sends the player's choice to one of two
 * places. showDialog looks up its style, layout and views by resource name and wires the two
 * agreement links to the SDK's web pages. It wires the two buttons to a close-then-report step,
 * then shows the dialog at a set width. Accept reports success and decline reports failure with
 * code -1. The answer goes to the listener when the two-argument constructor supplied one,
 * otherwise to SDKManager.onPolicyResult.
 */
package com.ug.sdk.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.ScreenAdapterUtil;
import com.ug.sdk.service.SDKManager;

/**
 * Consent to the local (Korean build) user agreement and privacy policy. The answer goes to the
 * listener when one is given, otherwise to the game as the policy result.
 */
public class ProtocolDialog {

    private Dialog protocolDialog;

    private final Activity mActivity;

    /**
     * Null when the one-argument constructor was used, which makes both buttons report through
     * SDKManager.onPolicyResult instead.
     */
    private IApiListener listener;

    public ProtocolDialog(Activity activity) {
        this.mActivity = activity;
    }

    public ProtocolDialog(Activity activity, IApiListener listener) {
        this.mActivity = activity;
        this.listener = listener;
    }

    public void showDialog() {
        LLog.d("UGSDK", "ProtocolDialog is showing");
        ScreenAdapterUtil.setCustomDensity(mActivity);
        protocolDialog = new Dialog(mActivity, ResourceUtils.getResourceID(mActivity, "R.style.ug_dialog_with_mask"));
        View view = LayoutInflater.from(mActivity).inflate(ResourceUtils.getResourceID(mActivity, "R.layout.ug_layout_agreement_dialog"), null);

        TextView userView = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_agreement_user"));
        TextView privacyView = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_agreement_privacy"));
        Button okButton = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_agreement_ok"));
        Button cancelButton = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_agreement_cancel"));

        userView.setOnClickListener(v -> SDKManager.getInstance().showUserAgreementWeb(mActivity, null));
        privacyView.setOnClickListener(v -> SDKManager.getInstance().showPrivacyAgreementWeb(mActivity, null));

        // The dialog is closed before the result is delivered, so whatever the listener or the
        // policy result opens next does not appear under it.
        okButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onSuccess(null);
            } else {
                SDKManager.getInstance().onPolicyResult(true);
            }
        });

        cancelButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onFailed(-1, "protocol declined");
            } else {
                SDKManager.getInstance().onPolicyResult(false);
            }
        });

        protocolDialog.setContentView(view);
        protocolDialog.setCanceledOnTouchOutside(false);
        // Neither an outside touch nor the back key closes the dialog, so the only ways out are
        // the two buttons, and each of them reports a result.
        protocolDialog.setCancelable(false);
        protocolDialog.show();
        // The width is applied after show(), once the dialog has a window to size.
        ScreenAdapterUtil.setDialogWidth(protocolDialog, mActivity, 339);
    }

    private void dismiss() {
        // Guards against a call before showDialog created the dialog and against dismissing one
        // already closed.
        if (null != protocolDialog && protocolDialog.isShowing()) {
            protocolDialog.dismiss();
        }
    }
}
