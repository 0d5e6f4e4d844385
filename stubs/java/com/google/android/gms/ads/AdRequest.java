// Stand-in for Google Mobile Ads' AdRequest (no targeting is needed for a placeholder ad).
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
