/*
 * Shows a modal prompt asking the user to update the app, and sends them to a store listing or a
 * download link when they confirm. showDialog builds the dialog from resources looked up by name
 * and wires the buttons. The confirm button goes to gotoUrl, which picks between the app's store
 * page and the version's own URL. Whether the update is forced sets the message, whether Cancel
 * appears, and whether a failed launch ends the process.
 */
package com.ug.sdk.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.ScreenAdapterUtil;
import com.ug.sdk.config.UGConfig;

public class UpdateDialog {
    private final Activity mActivity;
    /**
     * Null until showDialog runs; dismiss checks for that.
     */
    private Dialog updateDialog;
    private final UGConfig.Version version;

    public UpdateDialog(Activity activity, UGConfig.Version version) {
        this.mActivity = activity;
        this.version = version;
    }

    public void showDialog() {

        // Applied before any view is inflated, so inflation sees the adjusted density.
        ScreenAdapterUtil.setCustomDensity(mActivity);
        updateDialog = new Dialog(mActivity, ResourceUtils.getResourceID(mActivity, "R.style.ug_dialog_with_mask"));
        View inflate = LayoutInflater.from(mActivity).inflate(
                ResourceUtils.getResourceID(mActivity, "R.layout.ug_layout_update_dialog"), null);

        TextView tvUpdateContent = inflate.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_upload_tv"));
        Button btnUpdateCancel = inflate.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_upload_cancel_bt"));
        Button btnUpdateConfirm = inflate.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_upload_confirm_bt"));


        tvUpdateContent.setText(version.isForceUpdate() ? String.format(ResourceUtils.getString(mActivity, "R.string.ug_update_content_force")) : String.format(ResourceUtils.getString(mActivity, "R.string.ug_update_content")));
        // With a forced update Cancel is hidden, and the dialog is also not cancelable, so Confirm
        // is the only way out of the prompt.
        if (!version.isForceUpdate()) {
            btnUpdateCancel.setVisibility(View.VISIBLE);
        } else {
            btnUpdateCancel.setVisibility(View.GONE);
        }

        btnUpdateCancel.setOnClickListener(v -> dismiss());

        // Confirm does not dismiss the dialog, so it stays open while the store or browser is
        // launched.
        btnUpdateConfirm.setOnClickListener(v -> {
            gotoUrl();
        });

        updateDialog.setContentView(inflate);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(false);//点击外部不可dismiss
        updateDialog.show();

        // The width is set only after show(), once the dialog's window is up.
        ScreenAdapterUtil.setDialogWidth(updateDialog, mActivity, 292);

    }

    private void gotoUrl() {
        if (TextUtils.isEmpty(version.getUrl().trim())) {
            try {

                Intent googlePlay = new Intent(Intent.ACTION_VIEW);
                String url;
                if (mActivity.getPackageName().endsWith(".huawei") || mActivity.getPackageName().endsWith(".HUAWEI")) {
                    url = "appmarket://details?id=" + mActivity.getPackageName();
                } else {
                    url = "market://details?id=" + mActivity.getPackageName();
                    googlePlay.setPackage("com.android.vending");
                }
                googlePlay.setData(Uri.parse(url));
                googlePlay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(googlePlay);
                return;
            } catch (Exception e) {
                // If no app handles the store intent, a tip is shown and control falls through to
                // the generic view attempt below.
                ResourceUtils.showTip(mActivity, "R.string.ug_update_url_error");
                LLog.e("UGSDK", "UpdateDialog gotoUrl", e);
            }
        }
        try {
            // Reached when the URL is not blank or the store launch failed, and it opens the URL
            // with whatever app handles it.
            Uri googleApp = Uri.parse(version.getUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW, googleApp);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            // If nothing can open the link, the dialog is closed, and for a forced update the
            // process is ended.
            dismiss();
            if (version.isForceUpdate()) {
                System.exit(0);
            }
        }

    }


    /**
     * Does nothing if the dialog was never built or is already hidden, and any failure while
     * dismissing is logged rather than thrown.
     */
    private void dismiss() {
        try {
            if (updateDialog != null) {
                if (updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
            }
        } catch (Exception e) {
            LLog.e("UGSDK", "UpdateDialog dismiss", e);
        }
    }

}
