/*
 * Plugin contract for sharing: each registered plugin receives link, photo and video share
 * requests, along with the calling Activity.
 */
package com.ug.sdk.plugin.share;

import android.app.Activity;

import com.ug.sdk.data.UGShareData;
import com.ug.sdk.plugin.IPlugin;

public interface IShare extends IPlugin {
    String TYPE = "share";
    void onShareLink(Activity activity, UGShareData data);
    void onSharePhoto(Activity activity, UGShareData data);
    void onShareVideo(Activity activity, UGShareData data);
}
