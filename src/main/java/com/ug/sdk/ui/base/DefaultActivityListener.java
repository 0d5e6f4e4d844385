package com.ug.sdk.ui.base;

import android.app.Activity;
import android.content.Intent;

/**
 * Does nothing on every callback; subclasses override the ones they need.
 */
public class DefaultActivityListener implements IActivityListener {
    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
