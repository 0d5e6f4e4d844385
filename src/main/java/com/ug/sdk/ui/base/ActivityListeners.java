/*
 * Fans each activity callback out to a list of listeners, so one screen can serve many interested
 * parts. Listeners are added and never removed here.
 */
package com.ug.sdk.ui.base;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes each activity callback on to every added listener, in the order they were added. A
 * listener added twice is called once.
 */
public class ActivityListeners implements IActivityListener {

    /**
     * Each loop walks a snapshot of the list, so a listener added during a callback is first
     * called on the next callback, and adding never breaks a running loop.
     */
    private final CopyOnWriteArrayList<IActivityListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(IActivityListener listener) {
        // Duplicates are detected by equals, and the listener keeps its first position.
        listeners.addIfAbsent(listener);
    }

    @Override
    public void onResume(Activity activity) {
        for (IActivityListener listener : listeners) {
            listener.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        for (IActivityListener listener : listeners) {
            listener.onPause(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        for (IActivityListener listener : listeners) {
            listener.onDestroy(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (IActivityListener listener : listeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
