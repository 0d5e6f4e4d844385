// Stand-in for Play services' GoogleApiAvailability: the stand-ins play an installed, working Play services.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    // Play services version the stand-ins play.
    private static final int APK_VERSION = 240000000;
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public int getApkVersion(Context context) {
        return APK_VERSION;
    }
}
