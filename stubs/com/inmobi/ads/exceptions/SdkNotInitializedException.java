/*
 * Stand-in for com.inmobi.ads.exceptions.SdkNotInitializedException (InMobi Android SDK): thrown
 * (unchecked) when an ad object is created before InMobiSdk.init has completed.
 */
package com.inmobi.ads.exceptions;

public final class SdkNotInitializedException extends IllegalStateException {
    public SdkNotInitializedException() {
        super("Please initialize the SDK before creating an ad");
    }
}
