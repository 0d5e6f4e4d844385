package com.ug.sdk.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ResourceUtils;

public final class UGActivityHelper {

    private UGActivityHelper() {
    }

    /**
     * Goes one page back. Returns true when there was no page to go back to and the activity was
     * closed instead.
     */
    public static boolean backStacks(Activity activity, FragmentManager fragmentManager) {
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
            return false;
        }
        activity.finish();
        return true;
    }

    public static void startForActivity(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            LLog.e("UGSDK", "start activity for result failed. requestCode:" + requestCode, e);
        }
    }

    /**
     * Returns true, after showing the tip, when the field holds nothing but blanks. The tip is a string
     * resource name or the text itself.
     */
    public static boolean checkEmpty(Context context, EditText field, String tip) {
        if (TextUtils.isEmpty(field.getText().toString().trim())) {
            ResourceUtils.showTip(context, tip);
            return true;
        }
        return false;
    }
}
