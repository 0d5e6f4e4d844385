/*
 * A form body (application/x-www-form-urlencoded, UTF-8) built from a parameter map.
 */
package com.ug.sdk.common.http.entity;

import com.ug.sdk.common.http.utils.HTTP;
import com.ug.sdk.common.http.utils.HttpUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class UrlEncodedFormEntity implements IHttpEntity {

    private final String content;

    public UrlEncodedFormEntity(Map<String, String> params) throws UnsupportedEncodingException {
        // The body is encoded once, here, with UTF-8. A bad encoding makes the constructor throw
        // UnsupportedEncodingException rather than failing later in writeTo.
        this.content = HttpUtils.format(params, HTTP.UTF8);
    }

    @Override
    public String getContentType() {
        // Built from the form type, the charset parameter and the UTF-8 name, so the header names
        // the same charset that writeTo uses for the bytes.
        return HTTP.URLENCODED_FORM_TYPE + HTTP.CHARSET_PARAM + HTTP.UTF8;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(content.getBytes(StandardCharsets.UTF_8));
        // Flushing sends the buffered bytes on to the connection before the caller reads the
        // response.
        out.flush();
    }

    @Override
    public String toString() {
        // Returns the encoded body itself, which lets a request's form be logged as sent.
        return content;
    }
}
