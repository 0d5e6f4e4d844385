/*
 * Connects WebView page events to an optional IWebPageListener. Page start and page finish are
 * logged and passed on to the listener when one was given, while load errors are only logged. The
 * string-based URL override hook declines every navigation, so those loads stay inside the
 * WebView.
 */
package com.ug.sdk.common.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ug.sdk.common.log.LLog;

public class SimpleWVClient extends WebViewClient {
    private static final String TAG = "SimpleWVClient";

    /**
     * May be null; each callback checks it before forwarding, so a client built without a listener
     * only logs.
     */
    private IWebPageListener listener;

    public SimpleWVClient(IWebPageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LLog.d(TAG, "----->onPageStarted:" + url);
        if (listener != null) {
            listener.onPageStarted();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL itself instead of handing it back to the
        // host app.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LLog.d(TAG, "----->onPageFinished");
        if (listener != null) {
            listener.onPageFinished();
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String msg, String url) {
        super.onReceivedError(view, errorCode, msg, url);
        LLog.d(TAG, "----->onReceivedError." + errorCode + ";msg:" + msg + ";url:" + url);
    }

}
