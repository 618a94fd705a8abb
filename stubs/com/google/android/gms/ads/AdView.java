/*
 * Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK banner view).
 * A plain, empty FrameLayout that layouts can inflate (it reads no custom XML attributes, so no
 * ads:adSize/ads:adUnitId are needed); loadAd() never fills: the AdListener gets onAdFailedToLoad
 * with ERROR_CODE_NO_FILL, posted to the main looper as the SDK does.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", MobileAds.ERROR_DOMAIN));
            }
        });
    }
}
