/*
 * Checks for files in the app's own storage folders (getFilesDir and getExternalFilesDir).
 */
package com.ug.sdk.common.utils;

import android.content.Context;

import java.io.File;

public class SDCardUtils {

    public static boolean checkFileInInternalDir(Context context, String name) {
        return new File(context.getFilesDir(), name).exists();
    }

    public static boolean checkFileInExternalDir(Context context, String name) {
        File dir = context.getExternalFilesDir(null);
        return dir != null && new File(dir, name).exists();
    }
}
