/*
 * Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK): the error every ad
 * load of this stand-in ends with (code AdRequest.ERROR_CODE_NO_FILL, "No fill.").
 */
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
