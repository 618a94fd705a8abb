/*
 * Stand-in for com.inmobi.sdk.SdkInitializationListener (InMobi Android SDK): told on the main thread
 * that InMobiSdk.init finished; the stand-in always passes a null Error (success).
 */
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
