/*
 * Stand-in for com.inmobi.ads.InMobiInterstitial (InMobi Android SDK interstitial / rewarded video).
 * Like the SDK, creating one before InMobiSdk.init has completed throws SdkNotInitializedException.
 * load() never fills: the listener gets onAdFetchFailed and then onAdLoadFailed with NO_FILL, posted
 * to the main looper. isReady() stays false; show() displays nothing (onAdDisplayFailed).
 * Only a test's own call to fillNextForTests() (no app code calls it) makes the next load() succeed:
 * onAdLoadSucceeded, isReady() true, and show() then reports a watched video as the SDK does:
 * onAdDisplayed, onRewardsUnlocked, onAdDismissed.
 */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.exceptions.SdkNotInitializedException;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;

public final class InMobiInterstitial {
    private static volatile boolean fillNext = false;

    private final long placementId;
    private final InterstitialAdEventListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        if (!InMobiSdk.isSDKInitialized()) throw new SdkNotInitializedException();
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Test-only: the next load() of any interstitial fills. */
    public static void fillNextForTests() {
        fillNext = true;
    }

    public void load() {
        final boolean fill = fillNext;
        fillNext = false;
        main.post(() -> {
            if (fill) {
                InMobiSdk.log("interstitial " + placementId + ": loaded");
                ready = true;
                listener.onAdLoadSucceeded(this, new AdMetaInfo());
                return;
            }
            InMobiSdk.log("interstitial " + placementId + ": no fill");
            InMobiAdRequestStatus status = new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL);
            listener.onAdFetchFailed(this, status);
            listener.onAdLoadFailed(this, status);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        final boolean watched = ready;
        ready = false;
        main.post(() -> {
            if (!watched) {
                InMobiSdk.log("interstitial " + placementId + ": show() without a loaded ad");
                listener.onAdDisplayFailed(this);
                return;
            }
            listener.onAdDisplayed(this, new AdMetaInfo());
            listener.onRewardsUnlocked(this, new HashMap<Object, Object>());
            listener.onAdDismissed(this);
        });
    }
}
