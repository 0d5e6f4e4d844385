/*
 * Shows a confirmation for removing the currently logged-in account, built on an AlertDialog whose
 * window content is replaced with the SDK's own layout. The static showDialog constructs an
 * instance and calls doShow. doShow shows the dialog, swaps in the layout and calls initView,
 * which fills in the current account's name and type and wires the buttons. Agreeing sends the
 * removal request through UserCenterApi and, on success, closes the dialog and logs out; refusing
 * only closes it. There is no result listener, so outcomes reach the user only as tips.
 */
package com.ug.sdk.ui.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserCenterApi;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.login.UGLoginManager;

/**
 * @description 账号注销确认弹窗
 */
public class AccountRemoveConfirmDialog {

    private AlertDialog ad;
    private Activity context;

    /**
     * The AlertDialog is created here, before it is shown, and set so back presses and outside
     * taps cannot close it. Its window type is set to an ordinary application window.
     */
    public AccountRemoveConfirmDialog(Activity context) {
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        ad.setCancelable(false);
        ad.setCanceledOnTouchOutside(false);
        ad.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    private void doShow() {
        // The window content is set only after show(), so the SDK layout replaces the content the
        // AlertDialog puts in place when it is shown.
        ad.show();// 显示对话框
        WindowManager.LayoutParams layoutParams = ad.getWindow().getAttributes();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        ad.getWindow().setAttributes(layoutParams);
        Window window = ad.getWindow();
        // A fully transparent background (color 0), so only the layout's own drawing is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));

        window.setContentView(ResourceUtils.getResourceID(context, "R.layout.ug_layout_account_remove_confirm"));
        // The buttons and labels exist only once the layout is set, so initView must run after it.
        initView(window);
    }

    private void initView(Window window) {
        // 同意
        Button okView = (Button) ResourceUtils.getViewByWindow(window, "R.id.ug_protocol_ok");
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAgree();
            }
        });
        // 拒绝
        Button cancelView = (Button) ResourceUtils.getViewByWindow(window, "R.id.ug_protocol_cancel");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 当前账号
        TextView tvCurrAccount = (TextView) ResourceUtils.getViewByWindow(window, "R.id.ug_curr_account");
        // Long names are shortened in the middle, keeping both ends visible.
        tvCurrAccount.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        TextView tvCurrAccountType = (TextView) ResourceUtils.getViewByWindow(window, "R.id.ug_curr_account_type");
        // Read from UGLoginManager at display time; with no logged-in user, both labels keep the
        // layout's text.
        UGUser user = UGLoginManager.getInstance().getCurrLoginUser();
        if (user != null) {
            String name = ResourceUtils.getString(context, "R.string.ug_account_remove_current") + user.getName();
            tvCurrAccount.setText(name);

            // 账号类型
            String accountType = "";
            // Maps the login type to a fixed label; a Google login, for example, shows the
            // localized prefix followed by "Google". A type not listed here leaves the label
            // empty, so only the prefix is shown.
            switch (user.getAccountType()) {
                case Constants.LoginType.Email:
                    accountType = "Email";
                    break;
                case Constants.LoginType.Visitor:
                    accountType = "visitor";
                    break;
                case Constants.LoginType.Facebook:
                    accountType = "Facebook";
                    break;
                case Constants.LoginType.Google:
                    accountType = "Google";
                    break;
                case Constants.LoginType.Line:
                    accountType = "LINE";
                    break;
                case Constants.LoginType.Twitter:
                    accountType = "Twitter";
                    break;
            }
            accountType = ResourceUtils.getString(context, "R.string.ug_account_remove_type") + accountType;
            tvCurrAccountType.setText(accountType);
        }
    }

    private void onAgree() {
        // Reads the current user at tap time rather than reusing the one shown; with none, only a
        // tip appears and no request is sent.
        UGUser user = UGLoginManager.getInstance().getCurrLoginUser();
        if (user == null) {
            ResourceUtils.showTip(context, "R.string.ug_user_not_login");
            return;
        }

        UserCenterApi.removeMyAccount(user.getUid(), user.getToken(), new IApiListener() {
            @Override
            public void onSuccess(Object data) {
                // Posted to the UI thread before the dialog or tips are touched. Success closes
                // the dialog, shows the tip, then logs out locally and in SDKManager; failure only
                // shows a tip and leaves the dialog open.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        ResourceUtils.showTip(context, "R.string.ug_account_remove_success");
                        UGLoginManager.getInstance().logout(context);
                        SDKManager.getInstance().onLogout();
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                LLog.e("UGSDK", "remove user account failed. msg:" + msg);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ResourceUtils.showTip(context, "R.string.ug_account_remove_failed");
                    }
                });
            }
        });
    }

    /**
     * Exceptions from dismissing are caught and printed, so this call never throws to its caller.
     */
    public void dismiss() {
        if (ad == null) {
            return;
        }
        try {
            ad.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new instance that the caller does not keep, so the dialog closes only
     * through its own buttons or a successful removal.
     */
    public static void showDialog(Activity activity) {
        AccountRemoveConfirmDialog dialog = new AccountRemoveConfirmDialog(activity);
        dialog.doShow();
    }
}
