/*
 * Settings that a native library supplies in a full build. No native library exists here, so
 * this class serves the same data from the app's assets: ug_dev.properties (dev settings),
 * ug_init.json (bundled /user/init config) and ug_plugins.json (plugin list, plain JSON).
 * Callers pass (null, null); the arguments are not used.
 */
package com.ug.sdk.so;

import android.content.Context;

import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ApkHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class UGSDKNative {

    private static boolean sandBox;

    public static void setSandBox(boolean isSandBox) {
        sandBox = isSandBox;
    }

    public static Map<String, String> getUGDevPropMap(Object arg1, Object arg2) {
        return ApkHelper.getAssetPropConfig(ApplicationHolder.getCurrApplication(), "ug_dev.properties");
    }

    public static String getUGLocalInitPropJsonData(Object arg1, Object arg2) {
        return readAsset(ApplicationHolder.getCurrApplication(), "ug_init.json");
    }

    public static String getUGPluginsPropJsonData(Object arg1, Object arg2) {
        return readAsset(ApplicationHolder.getCurrApplication(), "ug_plugins.json");
    }

    /**
     * @return the asset's UTF-8 text, or "" when it can't be read
     */
    private static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LLog.e("UGSDK", "read asset " + name + " failed. " + e);
            return "";
        }
    }
}
