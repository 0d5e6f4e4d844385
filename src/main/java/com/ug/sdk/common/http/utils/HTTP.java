/*
 * Shared HTTP constants: charset and media-type names, a separator for building Content-Type
 * values, and default timeouts in milliseconds.
 */
package com.ug.sdk.common.http.utils;

/**
 * Constants related to the HTTP protocol.
 */
public class HTTP {
    public static final String UTF8 = "UTF-8";

    /**
     * Media type for PLAIN text string.
     */
    public static final String PLAIN_TEXT_TYPE = "text/plain";
    /**
     * Media type for a application/x-www-form-urlencoded Content-Type.
     */
    public static final String URLENCODED_FORM_TYPE = "application/x-www-form-urlencoded";
    /**
     * Joins a media type and a charset, e.g. PLAIN_TEXT_TYPE + CHARSET_PARAM + UTF8 gives
     * "text/plain; charset=UTF-8".
     */
    public static final String CHARSET_PARAM = "; charset=";
    /**
     * Default connect timeout (in milliseconds).
     */
    public static final int CONNECT_TIMEOUT_MILLIS = 10 * 1000; // 10s

    /**
     * Default read timeout (in milliseconds).
     */
    public static final int READ_TIMEOUT_MILLIS = 15 * 1000; // 15s
}
