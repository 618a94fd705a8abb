/*
 * Static helpers that send a tagged message to Android's log; all three methods write through
 * Log.e, the error priority.
 */
package com.obmevo.tipsee.log;

import android.util.Log;

public class Logger {
    public static void errorLog(String key,String log){
        Log.e(key,log);
    }
    public static void debugLog(String key,String log){
        Log.e(key,log);
    }
    public static void infoLog(String key,String log){
        Log.e(key,log);
    }
}
