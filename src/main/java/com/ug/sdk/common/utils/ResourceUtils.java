/*
 * Resolves the "R.<type>.<name>" strings used across the SDK (for example "R.string.ug_network_err",
 * "R.layout.ug_x", "R.id.ug_y") through Resources.getIdentifier in the app's package, and offers
 * the small UI helpers that go with them.
 */
package com.ug.sdk.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.ug.sdk.app.ApplicationHolder;

import java.util.Locale;

public class ResourceUtils {

    private static final String STRING_PREFIX = "R.string.";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param name "R.type.name"; 0 when malformed or not found
     */
    public static int getResourceID(Context context, String name) {
        if (context == null || name == null || !name.startsWith("R.")) {
            return 0;
        }
        String[] parts = name.split("\\.", 3);
        if (parts.length < 3) {
            return 0;
        }
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    /**
     * @return "" when the string resource does not exist
     */
    public static String getString(Context context, String name) {
        int id = getResourceID(context, name);
        return id == 0 ? "" : context.getString(id);
    }

    public static Drawable getDrawable(Context context, String name) {
        return context.getDrawable(getResourceID(context, name));
    }

    public static View getView(Activity activity, String name) {
        return activity.findViewById(getResourceID(activity, name));
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T getViewByParent(View parent, String name) {
        return (T) parent.findViewById(getResourceID(parent.getContext(), name));
    }

    public static View getViewByWindow(Window window, String name) {
        return window.findViewById(getResourceID(window.getContext(), name));
    }

    /**
     * @param msg a string resource name ("R.string.x") or the text itself
     */
    public static void showTip(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        String text = msg.startsWith(STRING_PREFIX) ? getString(context, msg) : msg;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * The app language as sent in Accept-Language, e.g. "en" or "zh-CN".
     */
    public static String getCurrLanguage() {
        Application app = ApplicationHolder.getCurrApplication();
        Locale locale = app != null ? LanguageUtils.getAppLocale(app) : getCurrLanguageLocal();
        return LanguageUtils.localeToCustomString(locale);
    }

    /**
     * The language of the current resources; works before the Application is known.
     */
    public static Locale getCurrLanguageLocal() {
        Application app = ApplicationHolder.getCurrApplication();
        Resources res = app != null ? app.getResources() : Resources.getSystem();
        return res.getConfiguration().getLocales().get(0);
    }
}
