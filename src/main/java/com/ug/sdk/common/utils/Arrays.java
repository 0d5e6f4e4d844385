/*
 * Array helpers not found in java.util.Arrays.
 */
package com.ug.sdk.common.utils;

public class Arrays {

    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            // Null items are skipped, so a null value never matches. A null or empty array also
            // gives false.
            if (item != null && item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
