/*
 * Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK): banner (AdView) events.
 * The AdView stand-in only ever calls onAdFailedToLoad (no fill).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
