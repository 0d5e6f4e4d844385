/*
 * Told when a web page starts and finishes loading (see SimpleWVClient).
 */
package com.ug.sdk.common.web;

public interface IWebPageListener {

    void onPageStarted();

    void onPageFinished();
}
