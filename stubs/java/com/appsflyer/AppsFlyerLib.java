// Stand-in for AppsFlyer's AppsFlyerLib: records and prints each event instead of sending it; start succeeds with a
// dev key (on the main looper).
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ThreadLocalRandom;

public class AppsFlyerLib {

    /** Every event logged so far, as "name {key=value, ...}". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final String uid = System.currentTimeMillis() + "-" + Math.abs(ThreadLocalRandom.current().nextLong());

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * The dev key, listener and context are ignored, so the conversion listener is never called
     * and no attribution data ever arrives, unlike in AppsFlyer.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        return this;
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (devKey == null || devKey.isEmpty()) {
                listener.onError(-1, "No dev key");
            } else {
                System.out.println("[stub] AppsFlyer started, uid " + uid);
                listener.onSuccess();
            }
        });
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }

    public void setOaidData(String oaid) {
        System.out.println("[stub] AppsFlyer OAID " + oaid);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String event = eventName + " " + (eventValues == null ? "{}" : new TreeMap<>(eventValues));
        events.add(event);
        System.out.println("[stub] AppsFlyer event " + event);
    }
}
