// Stand-in for Google Mobile Ads' InitializationStatus.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {

    @Override
    public String toString() {
        return "InitializationStatus{placeholder ads ready}";
    }
}
