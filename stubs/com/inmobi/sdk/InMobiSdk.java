/*
 * Stand-in for com.inmobi.sdk.InMobiSdk (InMobi Android SDK).
 * init() needs no network here and completes successfully (the listener gets a null Error, posted to
 * the main looper as the SDK does); from then on ad objects can be created, but every ad load of this
 * stand-in fails with no fill. With LogLevel.DEBUG the stand-in logs its answers under tag "InMobiStandIn".
 */
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public final class InMobiSdk {

    public enum LogLevel { NONE, ERROR, DEBUG }

    private static volatile boolean initialized = false;
    private static volatile LogLevel logLevel = LogLevel.NONE;

    private InMobiSdk() {
    }

    public static void init(Context context, String accountId, JSONObject consentObject, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            log("init complete for account " + accountId);
            if (listener != null) listener.onInitializationComplete(null);
        });
    }

    public static boolean isSDKInitialized() {
        return initialized;
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    /** Used by the stand-in's ad classes to report what they answered. */
    public static void log(String message) {
        if (logLevel == LogLevel.DEBUG) Log.d("InMobiStandIn", message);
    }
}
