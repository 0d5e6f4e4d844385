/*
 * Builds an ACTION_SEND intent for each share type and opens it in a chooser titled with the share
 * title. Links go as plain text, while photos and videos go as a stream with the content as text.
 * Every path ends in share, which reports exactly one result to SDKManager.onShareResult.
 */
package com.ug.sdk.plugin.share.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ug.sdk.common.log.LLog;
import com.ug.sdk.data.UGParams;
import com.ug.sdk.data.UGShareData;
import com.ug.sdk.plugin.share.IShare;
import com.ug.sdk.service.SDKManager;

import java.io.File;

/**
 * Shares through Android's share sheet. The result is true once the sheet is open, since the
 * sheet does not tell whether the user finished sharing.
 */
public class SystemShare implements IShare {

    @Override
    public void init(Context context, UGParams params) {
    }

    @Override
    public void onShareLink(Activity activity, UGShareData data) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // With content "Play now" and url "u" the text is "Play now u"; with empty content it is
        // just "u".
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(data.getContent())
                ? data.getUrl() : data.getContent() + " " + data.getUrl());
        share(activity, data, intent);
    }

    @Override
    public void onSharePhoto(Activity activity, UGShareData data) {
        shareFile(activity, data, "image/*");
    }

    @Override
    public void onShareVideo(Activity activity, UGShareData data) {
        shareFile(activity, data, "video/*");
    }

    /**
     * The url is a content URI or a file path.
     */
    private void shareFile(Activity activity, UGShareData data, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        if (!TextUtils.isEmpty(data.getUrl())) {
            Uri uri = Uri.parse(data.getUrl());
            // A url with no scheme, such as "/sdcard/a.png", is taken as a file path and wrapped
            // with Uri.fromFile; any other url is sent as parsed.
            intent.putExtra(Intent.EXTRA_STREAM, uri.getScheme() == null ? Uri.fromFile(new File(data.getUrl())) : uri);
        }
        intent.putExtra(Intent.EXTRA_TEXT, data.getContent());
        // Lets the receiving app read the stream URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share(activity, data, intent);
    }

    private void share(Activity activity, UGShareData data, Intent intent) {
        // Checked for every share type, so an empty url fails before any chooser opens.
        if (TextUtils.isEmpty(data.getUrl())) {
            LLog.e("UGSDK", "SystemShare failed. url is empty. shareType:" + data.getShareType());
            SDKManager.getInstance().onShareResult(false);
            return;
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, data.getTitle());
        try {
            activity.startActivity(Intent.createChooser(intent, data.getTitle()));
            SDKManager.getInstance().onShareResult(true);
        } catch (Exception e) {
            LLog.e("UGSDK", "SystemShare failed.", e);
            SDKManager.getInstance().onShareResult(false);
        }
    }
}
