/*
 * Supplies a persistent temporary UID and a clipboard helper. getTempUID checks the cache, then
 * storage, then generates and saves a new value, using its own key so the value is independent of
 * the device id kept by DeviceUtils.
 */
package com.ug.sdk.common.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ug.sdk.common.log.LLog;

import java.util.UUID;

/**
 * 通用工具类
 */
public class GUtils {

    public static String tempUid;


    /**
     * 获取临时UID
     */
    public static String getTempUID(Context context) {
        LLog.d("UGSDK", "start getTempUID");
        // Storage is consulted only while the static field is empty. A new 32-character hex id is
        // created only when nothing is stored.
        if (TextUtils.isEmpty(tempUid)) {
            tempUid = StoreUtils.getString(context, "ug_temp_uid");
            if (TextUtils.isEmpty(tempUid)) {
                tempUid = UUID.randomUUID().toString().replaceAll("-", "");
                StoreUtils.putString(context, "ug_temp_uid", tempUid);
            }
        }
        return tempUid;
    }


    /**
     * 复制文本到系统剪贴板
     * @param activity
     * @param text
     * @return
     */
    public static boolean copyToClipboard(Activity activity, String text) {
        // Empty or null text copies nothing and reports false.
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        try {
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", text);
            cmb.setPrimaryClip(clipData);

            // API 33 (Android 13) 及以上不显示自定义提示
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                ResourceUtils.showTip(activity, "R.string.ug_copied_tip");
            }
            return true;
        }  catch (Exception e) {
            LLog.e("UGSDK", "copyToClipboard failed with exception:" + e.getMessage());
            e.printStackTrace();
            return false;
        }

    }
}
