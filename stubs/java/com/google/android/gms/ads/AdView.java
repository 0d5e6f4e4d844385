// Stand-in for Google Mobile Ads' AdView: a banner that shows a plain placeholder (a grey bar naming its ad unit).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private AdSize adSize = AdSize.BANNER;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // Not View.post: the view is attached only after it has loaded.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.INVALID_REQUEST, "Ad unit id is empty"));
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            setMinimumWidth((int) (adSize.getWidth() * density));
            setMinimumHeight((int) (adSize.getHeight() * density));
            setGravity(Gravity.CENTER);
            setBackgroundColor(Color.DKGRAY);
            setTextColor(Color.WHITE);
            setText("Ad placeholder: " + adUnitId);
            adListener.onAdLoaded();
        });
    }
}
