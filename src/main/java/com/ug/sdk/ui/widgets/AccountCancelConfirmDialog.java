/*
 * Asks the logged-in user to confirm removing their account, then performs the removal through
 * UserCenterApi. showDialog inflates the layout, fills an "@" placeholder in the body with the
 * configured buffer day count, and wires the buttons. Confirm sends the removal request for the
 * current user. On success it closes the dialog, logs out locally and in SDKManager and notifies
 * the optional IApiListener. On failure it notifies the listener and shows a tip, leaving the
 * dialog open. Cancel only closes the dialog, without calling the listener.
 */
package com.ug.sdk.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserCenterApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.ScreenAdapterUtil;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.login.UGLoginManager;

/**
 * @description 账号注销的二次弹窗
 */
public class AccountCancelConfirmDialog {

    /**
     * Replaced on every showDialog call; dismiss checks it for null.
     */
    private Dialog accountCancelConfirmDialog;

    private final Activity mActivity;
    //回调
    private IApiListener listener;

    /**
     * Without a listener, removal results reach the user only as tips.
     */
    public AccountCancelConfirmDialog(Activity context) {
        this.mActivity = context;
    }

    //回调
    public AccountCancelConfirmDialog(Activity context, IApiListener listener) {
        this.mActivity = context;
        this.listener = listener;
    }

    /**
     * 展示弹窗
     */
    public void showDialog() {
        LLog.d("UGSDK", "AccountCancelConfirmDialog is showing");
        ScreenAdapterUtil.setCustomDensity(mActivity);
        accountCancelConfirmDialog = new Dialog(mActivity, ResourceUtils.getResourceID(mActivity, "R.style.ug_dialog_with_mask"));
        View view = LayoutInflater.from(mActivity).inflate(ResourceUtils.getResourceID(mActivity, "R.layout.ug_layout_account_cancel_confirm_dialog"), null);

        TextView visitorContent = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_visitor_content"));
        Button okButton = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_confirm_ok"));
        Button cancelButton = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_confirm_cancel"));

        // The layout text may hold "@" as a placeholder; with a buffer of 7 days, "removed after @
        // days" becomes "removed after 7 days". Text without "@" is left unchanged.
        String text = visitorContent.getText().toString();
        if (text.contains("@")) {
            String num = GlobalConfig.getInstance().getAccountRemoveBufferDays().toString();
            text = text.replace("@", num);
            visitorContent.setText(text);
        }

        okButton.setOnClickListener(v -> {
            // The user is read at tap time, not when the dialog opened; with no logged-in user
            // only a tip appears and no request is sent.
            UGUser user = UGLoginManager.getInstance().getCurrLoginUser();
            if (user == null) {
                ResourceUtils.showTip(mActivity, "R.string.ug_user_not_login");
                return;
            }

            // The dialog stays open while the request runs, so the button can be tapped again.
            UserCenterApi.removeMyAccount(user.getUid(), user.getToken(), new IApiListener() {
                @Override
                public void onSuccess(Object data) {
                    // UI work is posted to the main thread because this code does not fix which
                    // thread delivers the callback. The dialog closes and the tip shows before
                    // logout clears the session, and the listener hears success last, with a null
                    // payload.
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
                            // On failure the listener receives the server's code and message, and
                            // the dialog stays open so the user can retry or cancel.
                            if (listener != null) {
                                listener.onFailed(code, msg);
                            }
                            ResourceUtils.showTip(mActivity, "R.string.ug_account_remove_failed");
                        }
                    });
                }
            });
        });

        // Closing here sends nothing to the listener.
        cancelButton.setOnClickListener(v -> {
            dismiss();
        });


        accountCancelConfirmDialog.setContentView(view);
        //点击屏幕其他地方不相应
        accountCancelConfirmDialog.setCanceledOnTouchOutside(false);
        //不可返回
        accountCancelConfirmDialog.setCancelable(false);

        accountCancelConfirmDialog.show();
        // Applied after show(), once the window exists.
        ScreenAdapterUtil.setDialogWidth(accountCancelConfirmDialog, mActivity, 339);
    }

    private void dismiss() {
        if (null != accountCancelConfirmDialog && accountCancelConfirmDialog.isShowing()) {
            accountCancelConfirmDialog.dismiss();
        }
    }




}
