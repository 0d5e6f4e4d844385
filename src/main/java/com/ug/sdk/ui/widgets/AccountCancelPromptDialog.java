/*
 * Shown for an account that is scheduled for removal, letting the user either keep it or leave.
 * showDialog writes the remaining time before removal into the prompt, then wires the buttons.
 * Confirm asks the server to cancel the removal. On success it clears the removed flag on the
 * passed user and completes either a login or an account switch through UGLoginManager, depending
 * on needLoginCallBack. Cancel closes the dialog and logs out both locally and in SDKManager. The
 * user, login type and flag are fixed at construction.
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
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.ScreenAdapterUtil;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.login.UGLoginManager;

/**
 * @description 账号注销的弹窗
 */

public class AccountCancelPromptDialog {

    private Dialog accountCancelPromptDialog;

    private final Activity mActivity;
    /**
     * The account whose removal is pending. It supplies the remaining time and is the user passed
     * on to UGLoginManager after a successful restore.
     */
    private final UGUser loginResult;
    /**
     * Handed unchanged to onLoginSuccess when the restore completes a login.
     */
    private final int loginType;

    /**
     * Defaults to true, so the three-argument constructor always completes a login; only the
     * four-argument one can choose the switch path.
     */
    private boolean needLoginCallBack = true; //是否是登录，用户不是主动切换

    public AccountCancelPromptDialog(Activity context, int type, UGUser user) {
        this.mActivity = context;
        this.loginType = type;
        this.loginResult = user;
    }

    public AccountCancelPromptDialog(Activity context, int type, UGUser user, boolean needLoginCallBack) {
        this.mActivity = context;
        this.loginType = type;
        this.loginResult = user;
        this.needLoginCallBack = needLoginCallBack;
    }


    /**
     * 展示弹窗
     */
    public void showDialog() {
        LLog.d("UGSDK", "AccountCancelPromptDialog is showing");
        ScreenAdapterUtil.setCustomDensity(mActivity);
        accountCancelPromptDialog = new Dialog(mActivity, ResourceUtils.getResourceID(mActivity, "R.style.ug_dialog_with_mask"));
        View view = LayoutInflater.from(mActivity).inflate(ResourceUtils.getResourceID(mActivity, "R.layout.ug_layout_account_remove_prompt_dialog"), null);

        TextView promptView = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_cancel_account_prompt"));
        Button okButton = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_confirm_ok"));
        Button cancelButton = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_confirm_cancel"));


        // Unit labels come from localized strings and are appended directly after each number,
        // with no separator.
        String dayUnit = ResourceUtils.getString(mActivity, "R.string.ug_time_day");
        String hourUnit = ResourceUtils.getString(mActivity, "R.string.ug_time_hour");
        String minuteUnit = ResourceUtils.getString(mActivity, "R.string.ug_time_minute");
        String text = promptView.getText().toString();
        if (text.contains("@")) {
            // Splits the seconds into whole days, hours and minutes, dropping leftover seconds.
            // Example: 90061 s gives 1 day, the remaining 3661 s give 1 hour, and the last 61 s
            // give 1 minute, so the text is "1" day "1" hour "1" minute.
            long expectedRemovedTime = loginResult.getExpectedRemovedTimeSeconds();
            int days = (int) expectedRemovedTime / (60 * 60 * 24);              // 天
            int hours = (int) (expectedRemovedTime % (60 * 60 * 24)) / (60 * 60); // 时
            int minutes = (int) (expectedRemovedTime % (60 * 60)) / (60);        // 分
            String string;
            // Under a full day the day part is left out: 5400 s becomes "1" plus the hour unit,
            // then "30" plus the minute unit.
            if (days < 1) {
                string = hours + hourUnit + minutes + minuteUnit;
            } else {
                string = days + dayUnit + hours + hourUnit + minutes + minuteUnit;
            }
            text = text.replace("@", string);
            promptView.setText(text);
        }

        // Here the confirm button cancels the pending removal of the shown account and keeps it.
        okButton.setOnClickListener(v -> {
            UGUser user = loginResult;
            if (user == null) {
                // With no account, the dialog closes, since there is nothing to restore.
                dismiss();
                ResourceUtils.showTip(mActivity, "R.string.ug_user_not_login");
                return;
            }

            // Keyed by the uid of the passed user, not the current login user.
            UserCenterApi.cancelRemoveAccount(mActivity, user.getUid(), new IApiListener() {
                @Override
                public void onSuccess(Object data) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog closes before the login or switch result is reported.
                            dismiss();
                            LLog.d("UGSDK", "cancel remove account success.");
                            // The user is marked not removed before it is passed on, so the login
                            // or switch handlers receive the restored state.
                            loginResult.setRemoved(0);
                            if (needLoginCallBack) {//如果是登录，返回登录回调
                                UGLoginManager.getInstance().onLoginSuccess(loginType, loginResult, true);
                            } else {
                                //如果不是登录，返回切换成功
                                UGLoginManager.getInstance().onSwitchSuccess(loginResult);
                            }

                        }
                    });
                }

                @Override
                public void onFailed(int code, String msg) {
                    LLog.e("UGSDK", "cancel remove account fail. code: " + code + ";msg: " + msg);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The server's own message is shown as the tip, and the dialog stays
                            // open so the user can retry or cancel.
                            ResourceUtils.showTip(mActivity, msg);
                        }
                    });
                }
            });

        });

        // Declining to keep the account ends the session: the dialog closes, then local logout and
        // SDKManager's logout run in that order.
        cancelButton.setOnClickListener(v -> {
            dismiss();
            UGLoginManager.getInstance().logout(mActivity);
            SDKManager.getInstance().onLogout();

        });

        accountCancelPromptDialog.setContentView(view);
        //点击屏幕其他地方不响应
        accountCancelPromptDialog.setCanceledOnTouchOutside(false);
        //不可返回
        accountCancelPromptDialog.setCancelable(false);
        accountCancelPromptDialog.show();
        ScreenAdapterUtil.setDialogWidth(accountCancelPromptDialog, mActivity, 339);
    }

    /**
     * Does nothing if the dialog was never built or is already hidden.
     */
    private void dismiss() {
        if (null != accountCancelPromptDialog && accountCancelPromptDialog.isShowing()) {
            accountCancelPromptDialog.dismiss();
        }
    }


}
