/*
 * Stand-in for com.inmobi.ads.InMobiInterstitial (InMobi Android SDK interstitial / rewarded video).
 * Like the SDK, creating one before InMobiSdk.init has completed throws SdkNotInitializedException.
 * load() never fills: the listener gets onAdFetchFailed and then onAdLoadFailed with NO_FILL, posted
 * to the main looper. isReady() stays false; show() displays nothing (onAdDisplayFailed), so it
 * never reports onAdDisplayed, onRewardsUnlocked or onAdDismissed.
 */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.exceptions.SdkNotInitializedException;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

public final class InMobiInterstitial {
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        if (!InMobiSdk.isSDKInitialized()) throw new SdkNotInitializedException();
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            InMobiSdk.log("interstitial " + placementId + ": no fill");
            InMobiAdRequestStatus status = new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL);
            listener.onAdFetchFailed(this, status);
            listener.onAdLoadFailed(this, status);
        });
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
        main.post(() -> {
            InMobiSdk.log("interstitial " + placementId + ": show() without a loaded ad");
            listener.onAdDisplayFailed(this);
        });
    }
}
