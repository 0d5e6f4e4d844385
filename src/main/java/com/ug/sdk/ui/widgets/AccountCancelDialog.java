/*
 * Shows the account-removal agreement dialog, with a privacy link, an agree button that removes
 * the current account, and a cancel button. While it is showing, it fetches the removal protocol
 * URL in the background and stores it in privacyUrl, which the link's click handler reads.
 * Agreeing runs onAgree, which sends the removal request for the logged-in user. On success it
 * closes the dialog, logs out and notifies the optional listener; on failure it notifies the
 * listener and shows a tip. Back presses and outside taps cannot close it, only its buttons or a
 * successful removal.
 */
package com.ug.sdk.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserCenterApi;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.ScreenAdapterUtil;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.ui.activities.ProtocolActivity;

public class AccountCancelDialog {

    /**
     * Rebuilt on each showDialog call; null before the first.
     */
    private Dialog accountCencelDialog;

    private final Activity mActivity;
    //回调
    private IApiListener listener;
    /**
     * Filled by the protocol request started in showDialog; stays null until that request succeeds
     * and is never set on failure.
     */
    private String privacyUrl;

    public AccountCancelDialog(Activity context) {
        this.mActivity = context;
    }

    //回调
    public AccountCancelDialog(Activity context, IApiListener listener) {
        this.mActivity = context;
        this.listener = listener;
    }

    /**
     * 展示弹窗
     */
    public void showDialog() {
        LLog.d("UGSDK", "AccountCancelDialog is showing");
        ScreenAdapterUtil.setCustomDensity(mActivity);
        accountCencelDialog = new Dialog(mActivity, ResourceUtils.getResourceID(mActivity, "R.style.ug_dialog_with_mask"));
        View view = LayoutInflater.from(mActivity).inflate(ResourceUtils.getResourceID(mActivity, "R.layout.ug_layout_account_cancel_dialog"), null);

        TextView privacyView = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_protocol_privacy"));
        Button okButton = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_protocol_ok"));
        Button cancelButton = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_protocol_cancel"));

        // Until the URL arrives, or if fetching it failed, tapping the link does nothing.
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(privacyUrl)) {
                    ProtocolActivity.showProtocol(mActivity, ResourceUtils.getString(mActivity, "R.string.ug_account_remove_protocol"), privacyUrl);
                }
            }
        });

        // Sent every time the dialog is shown, after the link handler is attached. The handler
        // reads the field at click time, so it picks up an answer that arrives later.
        UserCenterApi.getRemoveProtocol(new IApiListener<String>() {
            @Override
            public void onSuccess(String data) {
                privacyUrl = data;
            }

            @Override
            public void onFailed(int code, String msg) {
                LLog.e("UGSDK", "get account remove protocol failed. msg:" + msg);
            }
        });

        okButton.setOnClickListener(v -> onAgree());

        cancelButton.setOnClickListener(v -> dismiss());


        accountCencelDialog.setContentView(view);
        //点击屏幕其他地方不相应
        accountCencelDialog.setCanceledOnTouchOutside(false);
        //不可返回
        accountCencelDialog.setCancelable(false);

        accountCencelDialog.show();
        ScreenAdapterUtil.setDialogWidth(accountCencelDialog, mActivity, 339);
    }

    /**
     * Reads the current user at tap time; with none, only a "not logged in" tip is shown and no
     * request is made. The dialog remains open during the request.
     */
    private void onAgree() {
        UGUser user = UGLoginManager.getInstance().getCurrLoginUser();
        if (user == null) {
            ResourceUtils.showTip(mActivity, "R.string.ug_user_not_login");
            return;
        }
        UserCenterApi.removeMyAccount(user.getUid(), user.getToken(), new IApiListener() {
            @Override
            public void onSuccess(Object data) {
                // Results go through runOnUiThread before the dialog or tips are touched. On
                // success the dialog closes and the tip appears before the local and SDK logout,
                // then the listener gets onSuccess with null.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        ResourceUtils.showTip(mActivity, "R.string.ug_account_remove_success");
                        UGLoginManager.getInstance().logout(mActivity);
                        SDKManager.getInstance().onLogout();
                        if (listener != null) {
                            listener.onSuccess(null);
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                LLog.e("UGSDK", "remove user account failed. code:" + code + ";msg:" + msg);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is told first, then the failure tip shows; the dialog stays
                        // open.
                        if (listener != null) {
                            listener.onFailed(code, msg);
                        }
                        ResourceUtils.showTip(mActivity, "R.string.ug_account_remove_failed");
                    }
                });
            }
        });
    }


    /**
     * No-op if the dialog was never built or is already hidden.
     */
    private void dismiss() {
        if (null != accountCencelDialog && accountCencelDialog.isShowing()) {
            accountCencelDialog.dismiss();
        }
    }




}
