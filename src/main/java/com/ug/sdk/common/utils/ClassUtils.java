/*
 * Creates objects from class names, as given in the plugin configuration.
 */
package com.ug.sdk.common.utils;

import com.ug.sdk.common.log.LLog;

public class ClassUtils {

    /**
     * @return a new instance made with the public no-argument constructor, or null on any failure
     */
    public static Object doNoArgsInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            LLog.e("UGSDK", "create instance of " + className + " failed. " + e);
            return null;
        }
    }
}
