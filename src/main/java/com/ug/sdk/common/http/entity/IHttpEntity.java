/*
 * A request body: its content type and the bytes written to the connection.
 */
package com.ug.sdk.common.http.entity;

import java.io.IOException;
import java.io.OutputStream;

public interface IHttpEntity {

    String getContentType();

    void writeTo(OutputStream out) throws IOException;
}
