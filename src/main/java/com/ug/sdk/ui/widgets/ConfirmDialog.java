/*
 * Builds and shows a fresh confirm dialog on each show call, on the UI thread. Buttons can be
 * hidden per call, and each button closes the dialog before calling the listener. Back and outside
 * taps are disabled, so a shown dialog closes only through a visible button. The listener field is
 * read at tap time, which lets it be set or changed after show.
 */
package com.ug.sdk.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.ScreenAdapterUtil;

/**
 * A message with confirm and cancel buttons; the listener, when set, hears which one was tapped.
 * May be shown from any thread.
 */
public class ConfirmDialog {

    private final Activity mActivity;

    private final String message;

    /**
     * Read when a button is tapped, not when the dialog is built, so the latest listener set is
     * the one called.
     */
    private IConfirmListener listener;

    public ConfirmDialog(Activity activity, String message) {
        this.mActivity = activity;
        this.message = message;
    }

    public void setListener(IConfirmListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Both buttons visible.
        show(true, true);
    }

    /**
     * A notice with only the confirm button is show(false, true).
     */
    public void show(final boolean showCancel, final boolean showConfirm) {
        // Runs at once when already on the UI thread and is otherwise posted to it, which is what
        // allows calls from any thread.
        mActivity.runOnUiThread(() -> {
            // Applied before inflating, so the layout is measured with the adjusted density.
            ScreenAdapterUtil.setCustomDensity(mActivity);
            final Dialog dialog = new Dialog(mActivity, ResourceUtils.getResourceID(mActivity, "R.style.ug_dialog_with_mask"));
            View view = LayoutInflater.from(mActivity).inflate(ResourceUtils.getResourceID(mActivity, "R.layout.ug_layout_confirm_dialog"), null);

            TextView contentView = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_confirm_content"));
            Button okButton = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_confirm_ok"));
            Button cancelButton = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_confirm_cancel"));

            contentView.setText(message);
            // GONE removes the button from the layout instead of leaving an empty gap.
            okButton.setVisibility(showConfirm ? View.VISIBLE : View.GONE);
            cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
            okButton.setOnClickListener(v -> {
                // Dismissed first, so the listener may open another dialog without this one still
                // on screen.
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            });
            cancelButton.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            });

            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            // Back and outside taps cannot close it, so the dialog ends only by a button tap.
            dialog.setCancelable(false);
            dialog.show();
            // Applied after show, once the dialog has a window whose width can be set.
            ScreenAdapterUtil.setDialogWidth(dialog, mActivity, 292);
        });
    }

    public interface IConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
