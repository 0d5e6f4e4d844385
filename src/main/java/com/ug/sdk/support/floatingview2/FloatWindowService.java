/*
 * Keeps one floating button at a time. showFloatView inflates it into the activity's decor view on
 * the UI thread, replacing any button shown elsewhere, and hideFloatView detaches it. Taps go to
 * whichever listener is set when the tap happens.
 */
package com.ug.sdk.support.floatingview2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ug.sdk.common.utils.ResourceUtils;

/**
 * The floating account button, laid over the game's window. A tap goes to the listener.
 */
public class FloatWindowService {

    private static FloatWindowService instance;

    private View floatView;

    private IFloatingViewListener listener;

    private FloatWindowService() {
    }

    public static synchronized FloatWindowService getInstance() {
        if (instance == null) {
            instance = new FloatWindowService();
        }
        return instance;
    }

    public void setListener(IFloatingViewListener listener) {
        this.listener = listener;
    }

    public void showFloatView(final Activity activity) {
        activity.runOnUiThread(() -> {
            // The button is already attached to this activity, so there is nothing to do.
            if (floatView != null && floatView.getContext() == activity && floatView.getParent() != null) {
                return;
            }
            // A button left on another activity, or one that was detached, is dropped before a new
            // one is made.
            hideFloatView();
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            View view = LayoutInflater.from(activity).inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_layout_float_view"), decor, false);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onViewClicked();
                }
            });
            decor.addView(view);
            floatView = view;
        });
    }

    /**
     * May be called from any thread; the button is removed on the UI thread.
     */
    public void hideFloatView() {
        // The field is cleared at once so a following showFloatView builds a new button, while the
        // removal waits on the view's queue.
        final View view = floatView;
        floatView = null;
        if (view != null) {
            view.post(() -> {
                // The view may already be gone along with its window.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            });
        }
    }

    public interface IFloatingViewListener {
        void onViewClicked();
    }
}
