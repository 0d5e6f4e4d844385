package com.ug.sdk.ui.base;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity callbacks that an SDK screen or the game activity hands on to interested parts, such as
 * a login plugin waiting for the result of the activity it started.
 */
public interface IActivityListener {
    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
