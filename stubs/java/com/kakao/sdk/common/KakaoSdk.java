// Stand-in for the Kakao SDK's KakaoSdk; the stand-in needs no app key set-up.
package com.kakao.sdk.common;

import android.content.Context;

public final class KakaoSdk {

    private KakaoSdk() {
    }

    public static void init(Context context, String appKey) {
    }
}
