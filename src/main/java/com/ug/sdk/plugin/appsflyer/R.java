package com.ug.sdk.plugin.appsflyer;

public final class R {

    private R() {
        // Do nothing
    }
}
