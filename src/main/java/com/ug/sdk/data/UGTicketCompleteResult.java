/*
 * The server's answer to a ticket creation: its code and message.
 */
package com.ug.sdk.data;

public class UGTicketCompleteResult {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
