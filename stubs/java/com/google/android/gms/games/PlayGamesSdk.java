// Stand-in for Play Games Services v2's PlayGamesSdk; the stand-in needs no set-up.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {

    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
    }
}
