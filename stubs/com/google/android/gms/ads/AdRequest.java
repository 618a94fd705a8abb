/*
 * Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK): an ad request with no
 * targeting; every load made with it in this stand-in ends with ERROR_CODE_NO_FILL.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
