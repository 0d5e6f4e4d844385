/*
 * A minimal appendable text buffer.
 */
package com.ug.sdk.common.utils;

public class UStringBuilder {

    private final StringBuilder builder = new StringBuilder();

    public int length() {
        return builder.length();
    }

    /**
     * Returns this so calls can be chained. A null argument appends "null", as StringBuilder does.
     */
    public UStringBuilder append(String text) {
        builder.append(text);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
