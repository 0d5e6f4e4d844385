/*
 * A click listener that acts only on a double click: two clicks on the view within
 * DOUBLE_CLICK_MILLIS.
 */
package com.ug.sdk.common.utils;

import android.os.SystemClock;
import android.view.View;

public abstract class OnDoubleClickListener implements View.OnClickListener {

    private static final long DOUBLE_CLICK_MILLIS = 500;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime > 0 && now - lastClickTime <= DOUBLE_CLICK_MILLIS) {
            lastClickTime = 0;
            OnDoubleClick(v);
        } else {
            lastClickTime = now;
        }
    }

    public abstract void OnDoubleClick(View v);
}
