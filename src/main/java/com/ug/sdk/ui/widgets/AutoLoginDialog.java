/*
 * Shows a non-cancelable dialog naming the saved account, then after a delay logs that account in
 * with its stored token. Tapping change sets accountChanged, closes the dialog and calls the
 * change-account listener, and the flag makes the pending delayed login return at once. Otherwise
 * autoLogin closes the dialog, shows the loading indicator and calls UserApi.tokenLogin. Success
 * hands the new user to UGLoginManager. Failure shows the server message and falls into the same
 * change-account path, so the listener may be called either by the button or by a failed login.
 */
package com.ug.sdk.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.ScreenAdapterUtil;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.ui.utils.UGLoadingUtils;

/**
 * Shows the saved account for a moment and then logs it in with its token, unless the user picks
 * another account first. A failed token login also leads to the change-account path.
 */
public class AutoLoginDialog {

    /**
     * Milliseconds: the dialog stays up 2000 ms, two seconds, before the token login starts.
     */
    private static final long AUTO_LOGIN_DELAY = 2000;

    private Dialog autoLoginDialog;

    private final Activity mActivity;

    private final UGUser lastUser;

    private ChangeAccountListener changeAccountListener;

    /**
     * Shared by the button handler and the delayed autoLogin; it is never reset, so once set this
     * instance never auto-logs-in, even if shown again.
     */
    private boolean accountChanged;

    public AutoLoginDialog(Activity activity, UGUser lastUser) {
        this.mActivity = activity;
        this.lastUser = lastUser;
    }

    public void setChangeAccountListener(ChangeAccountListener changeAccountListener) {
        this.changeAccountListener = changeAccountListener;
    }

    public void show() {
        LLog.d("UGSDK", "AutoLoginDialog is showing");
        ScreenAdapterUtil.setCustomDensity(mActivity);
        autoLoginDialog = new Dialog(mActivity, ResourceUtils.getResourceID(mActivity, "R.style.ug_dialog_with_mask"));
        View view = LayoutInflater.from(mActivity).inflate(ResourceUtils.getResourceID(mActivity, "R.layout.ug_layout_auto_login_dialog"), null);

        TextView accountView = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_auto_login_account"));
        Button changeButton = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_auto_login_change"));

        // A null or empty name falls back to the uid, so name "" with uid "10086" shows "10086".
        String account = TextUtils.isEmpty(lastUser.getName()) ? lastUser.getUid() : lastUser.getName();
        accountView.setText(String.format(ResourceUtils.getString(mActivity, "R.string.ug_auto_login_tips"), account));
        changeButton.setOnClickListener(v -> {
            accountChanged = true;
            dismiss();
            if (changeAccountListener != null) {
                changeAccountListener.onChangeAccount();
            }
        });

        autoLoginDialog.setContentView(view);
        autoLoginDialog.setCanceledOnTouchOutside(false);
        // With back and outside taps disabled, the dialog closes only through the change button or
        // the timer.
        autoLoginDialog.setCancelable(false);
        autoLoginDialog.show();
        ScreenAdapterUtil.setDialogWidth(autoLoginDialog, mActivity, 339);

        // The delayed task is not cancelled on dismiss; the accountChanged check at the start of
        // autoLogin is what stops it.
        new Handler(Looper.getMainLooper()).postDelayed(this::autoLogin, AUTO_LOGIN_DELAY);
    }

    private void autoLogin() {
        if (accountChanged) {
            return;
        }
        // The dialog is closed before the loading indicator is shown, so the two never stack.
        dismiss();
        UGLoadingUtils.showLoading(mActivity);
        UserApi.tokenLogin(lastUser.getAccountType()
                , lastUser.getUid(), lastUser.getName()
                , lastUser.getAccountType(), lastUser.getToken()
                , DeviceUtils.getDeviceID(mActivity)
                , new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(final UGUser data) {
                        // Hides the loading indicator and reports on the UI thread.
                        ResourceUtils.runOnUIThread(() -> {
                            UGLoadingUtils.hideLoading();
                            // Reported with the saved user's account type, while the user object
                            // is the one the server returned.
                            UGLoginManager.getInstance().onLoginSuccess(lastUser.getAccountType(), data);
                        });
                    }

                    @Override
                    public void onFailed(int code, final String msg) {
                        LLog.d("UGSDK", "auto login failed. code:" + code + "; msg:" + msg);
                        ResourceUtils.runOnUIThread(() -> {
                            UGLoadingUtils.hideLoading();
                            // The server message is shown as the tip, and the user is then sent to
                            // choose another account.
                            ResourceUtils.showTip(mActivity, msg);
                            if (changeAccountListener != null) {
                                changeAccountListener.onChangeAccount();
                            }
                        });
                    }
                });
    }

    private void dismiss() {
        // Checks null and isShowing so this can be called before show or after the dialog has
        // already closed.
        if (null != autoLoginDialog && autoLoginDialog.isShowing()) {
            autoLoginDialog.dismiss();
        }
    }

    public interface ChangeAccountListener {
        void onChangeAccount();
    }
}
