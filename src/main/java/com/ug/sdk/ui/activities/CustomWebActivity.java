/*
 * Reads url, roleData, hideToolBar and hideTitle from the launching intent, sets up the title bar
 * and a JavaScript-enabled WebView, and loads the url. Back, from either the button or the key,
 * steps through the page history before closing the screen.
 */
package com.ug.sdk.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.web.SimpleWVClient;

/**
 * An in-app web page. The role data from the "roleData" extra reaches the page as the userInfo
 * query parameter, as it does when the page opens in a browser. The title follows the page.
 */
public class CustomWebActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceID(this, "R.layout.ug_layout_protocol_webview"));

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String roleData = intent.getStringExtra("roleData");
        boolean hideToolBar = intent.getBooleanExtra("hideToolBar", false);
        boolean hideTitle = intent.getBooleanExtra("hideTitle", false);

        // The toolbar and title are shown unless their flags are set; both flags default to false.
        ResourceUtils.getView(this, "R.id.ug_common_title_bg").setVisibility(hideToolBar ? View.GONE : View.VISIBLE);
        final TextView titleView = (TextView) ResourceUtils.getView(this, "R.id.ug_protocol_title");
        titleView.setVisibility(hideTitle ? View.GONE : View.VISIBLE);
        ResourceUtils.getView(this, "R.id.ug_p_back").setOnClickListener(v -> goBack());

        webView = (WebView) ResourceUtils.getView(this, "R.id.ug_protocol_content");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each title the page reports replaces the bar's text.
                titleView.setText(title);
            }
        });
        webView.setWebViewClient(new SimpleWVClient(null));

        if (!TextUtils.isEmpty(roleData)) {
            // The role data is encoded and appended after "&" when hasQueryParameter finds a
            // query, and after "?" otherwise. For example, url "p?a=1" with roleData {"id":1}
            // gives "p?a=1&userInfo=%7B%22id%22%3A1%7D".
            url = url + (ApiRequest.hasQueryParameter(url) ? "&" : "?") + "userInfo=" + Uri.encode(roleData);
        }
        LLog.d("UGSDK", "web page url = " + url);
        webView.loadUrl(url);
    }

    private void goBack() {
        // Goes back one page while there is history; on the first page it closes the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            // The back key is consumed, so it never closes the activity directly.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity goes away.
        webView.destroy();
        super.onDestroy();
    }
}
