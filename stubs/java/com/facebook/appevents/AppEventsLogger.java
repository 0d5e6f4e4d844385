// Stand-in for Facebook's AppEventsLogger: records and prints each event instead of sending it.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppEventsLogger {

    /** Every event logged so far, as "name {key=value, ...}". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Map<String, Object> values = new TreeMap<>();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                values.put(key, parameters.get(key));
            }
        }
        String event = eventName + " " + values;
        events.add(event);
        System.out.println("[stub] Facebook event " + event);
    }
}
