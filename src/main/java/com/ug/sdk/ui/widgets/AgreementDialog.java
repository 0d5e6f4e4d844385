package com.ug.sdk.ui.widgets;

import android.app.Activity;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.service.SDKManager;

/**
 * Asks the user to accept the user agreement and the privacy policy of the server config, in the
 * consent dialog of ProtocolDialog. An accept is stored together with both protocol versions, so
 * the dialog returns only when a version grows; the update check follows it. Either answer is
 * reported as the policy result.
 */
public class AgreementDialog {

    private final Activity mActivity;

    public AgreementDialog(Activity activity) {
        this.mActivity = activity;
    }

    public void showDialog() {
        new ProtocolDialog(mActivity, new IApiListener() {
            @Override
            public void onSuccess(Object result) {
                StoreUtils.putBoolean(mActivity, "ug.agreement", true);
                StoreUtils.putInt(mActivity, "ug_privacy_protocol_ver", GlobalConfig.getInstance().getPrivacyProtocolVersion());
                StoreUtils.putInt(mActivity, "ug_user_protocol_ver", GlobalConfig.getInstance().getUserProtocolVersion());
                SDKManager.getInstance().onPolicyResult(true);
                SDKManager.getInstance().checkUpdate(mActivity);
            }

            @Override
            public void onFailed(int code, String msg) {
                SDKManager.getInstance().onPolicyResult(false);
            }
        }).showDialog();
    }
}
