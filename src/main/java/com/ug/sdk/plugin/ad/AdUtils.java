package com.ug.sdk.plugin.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 广告视图工具
 */
public class AdUtils {

    /**
     * Bottom centre of the activity's window.
     */
    public static final int POS_BOTTOM = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

    /**
     * Adds an empty container over the activity's content at the given position (a Gravity value)
     * and returns it; the banner view goes into it.
     */
    public static ViewGroup generateBannerViewContainer(Activity activity, int pos) {
        FrameLayout container = new FrameLayout(activity);
        activity.addContentView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, pos));
        return container;
    }
}
