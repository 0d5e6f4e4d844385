/*
 * Receives the host activity's lifecycle events through ActivityLifeCycleManager.
 */
package com.ug.sdk.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public interface IActivityLifeCycleListener {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    /**
     * Called with the Context that the activity's attachBaseContext receives, the same base the
     * activity is about to attach.
     */
    void attachBaseContext(Activity activity, Context base);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Receives the arrays as the activity's permission callback delivered them. They are parallel:
     * grantResults[i] is the result for permissions[i].
     */
    void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onBackPressed(Activity activity);
}
