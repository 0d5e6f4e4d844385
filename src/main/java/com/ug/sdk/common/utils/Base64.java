/*
 * String-to-string Base64 (UTF-8 text, URL-safe alphabet, no line breaks), used for stored data
 * and for the userInfo parameter of web pages.
 */
package com.ug.sdk.common.utils;

import java.nio.charset.StandardCharsets;

public class Base64 {

    private static final int FLAGS = android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP;

    public static String encode(String text) {
        return android.util.Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    public static String decode(String encoded) {
        return new String(android.util.Base64.decode(encoded, FLAGS), StandardCharsets.UTF_8);
    }
}
