/*
 * Screen adaptation for the SDK's own screens and dialogs: setCustomDensity scales an activity's
 * density so that the shorter screen side measures DESIGN_WIDTH_DP dp, and resetDensity restores
 * the device values. Dialog widths are given in those design dp.
 */
package com.ug.sdk.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public class ScreenAdapterUtil {

    private static final float DESIGN_WIDTH_DP = 375f;

    public static void setCustomDensity(Activity activity) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        float density = Math.min(system.widthPixels, system.heightPixels) / DESIGN_WIDTH_DP;
        applyDensity(activity, density, density * (system.scaledDensity / system.density));
    }

    public static void resetDensity(Activity activity) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        applyDensity(activity, system.density, system.scaledDensity);
    }

    /**
     * Sizes a shown dialog to widthDp design dp, then restores the device density.
     */
    public static void setDialogWidth(Dialog dialog, Activity activity, int widthDp) {
        setDialogWidthNotReset(dialog, activity, widthDp);
        resetDensity(activity);
    }

    /**
     * Sizes a shown dialog and leaves the custom density to the enclosing screen.
     */
    public static void setDialogWidthNotReset(Dialog dialog, Activity activity, int widthDp) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (widthDp * activity.getResources().getDisplayMetrics().density + 0.5f);
        window.setAttributes(params);
    }

    private static void applyDensity(Activity activity, float density, float scaledDensity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
