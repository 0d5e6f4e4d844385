package com.ug.sdk.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.ScreenAdapterUtil;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.service.SDKManager;

/**
 * Asks the user to accept the user agreement and the privacy policy of the server config. An
 * accept is stored together with both protocol versions, so the dialog returns only when a
 * version grows; the update check follows it. Either answer is reported as the policy result.
 */
public class AgreementDialog {

    private Dialog agreementDialog;

    private final Activity mActivity;

    public AgreementDialog(Activity activity) {
        this.mActivity = activity;
    }

    public void showDialog() {
        LLog.d("UGSDK", "AgreementDialog is showing");
        ScreenAdapterUtil.setCustomDensity(mActivity);
        agreementDialog = new Dialog(mActivity, ResourceUtils.getResourceID(mActivity, "R.style.ug_dialog_with_mask"));
        View view = LayoutInflater.from(mActivity).inflate(ResourceUtils.getResourceID(mActivity, "R.layout.ug_layout_agreement_dialog"), null);

        TextView userView = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_agreement_user"));
        TextView privacyView = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_agreement_privacy"));
        Button okButton = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_agreement_ok"));
        Button cancelButton = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_agreement_cancel"));

        userView.setOnClickListener(v -> SDKManager.getInstance().showUserAgreementWeb(mActivity, null));
        privacyView.setOnClickListener(v -> SDKManager.getInstance().showPrivacyAgreementWeb(mActivity, null));

        okButton.setOnClickListener(v -> {
            dismiss();
            StoreUtils.putBoolean(mActivity, "ug.agreement", true);
            StoreUtils.putInt(mActivity, "ug_privacy_protocol_ver", GlobalConfig.getInstance().getPrivacyProtocolVersion());
            StoreUtils.putInt(mActivity, "ug_user_protocol_ver", GlobalConfig.getInstance().getUserProtocolVersion());
            SDKManager.getInstance().onPolicyResult(true);
            SDKManager.getInstance().checkUpdate(mActivity);
        });

        cancelButton.setOnClickListener(v -> {
            dismiss();
            SDKManager.getInstance().onPolicyResult(false);
        });

        agreementDialog.setContentView(view);
        agreementDialog.setCanceledOnTouchOutside(false);
        agreementDialog.setCancelable(false);
        agreementDialog.show();
        ScreenAdapterUtil.setDialogWidth(agreementDialog, mActivity, 339);
    }

    private void dismiss() {
        if (null != agreementDialog && agreementDialog.isShowing()) {
            agreementDialog.dismiss();
        }
    }
}
