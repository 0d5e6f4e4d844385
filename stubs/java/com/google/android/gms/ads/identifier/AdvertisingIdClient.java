// Stand-in for Play services' AdvertisingIdClient: the id of the stub setting stub.advertising.id, else a random
// id kept for the run; ad tracking is never limited.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

import java.util.UUID;

import stubs.StubSettings;

public class AdvertisingIdClient {

    private static final String RUN_ID = UUID.randomUUID().toString();

    /** Blocking, so like the library it refuses the main thread. */
    public static Info getAdvertisingIdInfo(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        String id = StubSettings.get("stub.advertising.id");
        return new Info(id == null ? RUN_ID : id, false);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
