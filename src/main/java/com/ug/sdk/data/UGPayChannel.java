/*
 * A payment channel offered by the server (/pay/channels), e.g. "google"; passed to PayActivity
 * in an Intent.
 */
package com.ug.sdk.data;

import java.io.Serializable;

public class UGPayChannel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String channelCode;
    private String name;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
