/*
 * Shows a web page, such as a protocol, in a WebView with a title bar. The URL, the title and the
 * display flags arrive as intent extras, usually set by the static showProtocol helpers. With no
 * title passed in, the page's own title is shown once it loads. The back button steps back through
 * the WebView history before it closes the activity.
 */
package com.ug.sdk.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.data.UGWebOption;

public class ProtocolActivity extends Activity {

    private String title;
    private String url;
    private WebView webview;
    private boolean openBrowser;
    private boolean needLoginStatus;
    private boolean hideToolBar;
    private boolean hideTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceID(this, "R.layout.ug_layout_protocol_webview"));

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        LLog.d("UGSDK", "this.url = " + url);

        // Each flag defaults to false when absent, which is always the case when the
        // three-argument showProtocol started this activity.
        openBrowser = intent.getBooleanExtra("openBrowser", false);
        needLoginStatus = intent.getBooleanExtra("needLoginStatus", false);
        hideToolBar = intent.getBooleanExtra("hideToolBar", false);
        hideTitle = intent.getBooleanExtra("hideTitle", false);

        initWebView();
        initTitle();
        RelativeLayout titleBg = (RelativeLayout) ResourceUtils.getView(this, "R.id.ug_common_title_bg");
        // The whole title bar, with its back button, is hidden only when hideToolBar is true.
        if (!hideToolBar) {
            titleBg.setVisibility(View.VISIBLE);
        } else {
            titleBg.setVisibility(View.GONE);
        }
    }

    private void initWebView() {

        webview = (WebView) ResourceUtils.getView(this, "R.id.ug_protocol_content");
        WebSettings settings = webview.getSettings();

        settings.setJavaScriptEnabled(true);// 设置支持javascript

        settings.setDefaultTextEncodingName("utf-8");
        // Content is fetched from the network and never taken from the WebView cache, so each
        // opening shows the current page.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不加载缓存内容

        settings.setDomStorageEnabled(false);

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Wide viewport together with overview mode starts the page zoomed out to fit the screen
        // width, and the user can zoom in with the built-in controls.
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);

        // With an empty or null title, the title view follows the page: onReceivedTitle writes
        // each title the page reports, or hides the view when hideTitle is set. Otherwise the
        // passed title is set once here.
        if (TextUtils.isEmpty(title)) {
            webview.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    LLog.i("UGSDK", "onReceivedTitle: " + title);
                    TextView titleTv = (TextView) ResourceUtils.getView(ProtocolActivity.this, "R.id.ug_protocol_title");

                    if (hideTitle) {
                        titleTv.setVisibility(View.GONE);
                    } else {
                        titleTv.setText(title);
                    }

                }
            });
        } else {
            webview.setWebChromeClient(new WebChromeClient());
            TextView titleTv = (TextView) ResourceUtils.getView(this, "R.id.ug_protocol_title");

            if (hideTitle) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setText(title);
            }

        }

        // Link navigation stays inside this WebView, unless openBrowser asks for an external
        // browser.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (!openBrowser) {
                    return false;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                return true;
            }
        });

        webview.loadUrl(url);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void initTitle() {
        LinearLayout backBtn = (LinearLayout) ResourceUtils.getView(this, "R.id.ug_p_back");
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: after following two links, two presses step back through the pages, and
                // the third press closes the activity.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finishPage();
                }
            }
        });

    }


    private void finishPage() {
        this.finish();

    }

    /**
     * 显示协议
     */
    public static void showProtocol(Activity activity, String title, String url) {
        try {
            // Passes only the title and URL, so all display flags take their false defaults. Any
            // exception from starting the activity is logged instead of thrown to the caller.
            Intent intent = new Intent(activity, ProtocolActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        } catch (Exception e) {

            LLog.e("UGSDK", "show protocol failed with exception:" + e);
        }
    }

    /**
     * 显示协议
     */
    public static void showProtocol(Activity activity, String title, String url, UGWebOption option) {
        try {
            Intent intent = new Intent(activity, ProtocolActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            // A null option leaves every flag at its false default, which gives the same result as
            // the three-argument overload.
            if (option != null) {
                intent.putExtra("openBrowser", option.openBrowser);
                intent.putExtra("needLoginStatus", option.needLoginStatus);
                intent.putExtra("hideToolBar", option.hideToolBar);
                intent.putExtra("hideTitle", option.hideTitle);
            }
            activity.startActivity(intent);
        } catch (Exception e) {

            LLog.e("UGSDK", "show protocol failed with exception:" + e);
        }
    }

}
