package com.ug.sdk.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import com.ug.sdk.common.utils.ResourceUtils;

/**
 * One loading indicator for the whole SDK. Both calls may come from any thread; they run on the
 * main thread in the order they were made.
 */
public final class UGLoadingUtils {

    private static Dialog loading;

    private UGLoadingUtils() {
    }

    public static void showLoading(final Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismiss();
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            Dialog dialog = new Dialog(context, ResourceUtils.getResourceID(context, "R.style.ug_dialog_with_mask"));
            dialog.setContentView(new ProgressBar(context));
            dialog.setCancelable(false);
            dialog.show();
            loading = dialog;
        });
    }

    public static void hideLoading() {
        new Handler(Looper.getMainLooper()).post(UGLoadingUtils::dismiss);
    }

    private static void dismiss() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        loading = null;
    }
}
