/*
 * Decryption of a hidden (encrypted) plugin configuration. No decryption is available in this
 * build: the plugin configuration ships as plain JSON, so decrypt decodes nothing.
 */
package com.ug.sdk.common.utils;

import com.ug.sdk.common.log.LLog;

public class AESUtils {

    /**
     * @return "" always, after logging that the text was left undecoded
     */
    public static String decrypt(String cipherText, String key) {
        LLog.e("UGSDK", "no decryption is available here; the encrypted config is not decoded.");
        return "";
    }
}
