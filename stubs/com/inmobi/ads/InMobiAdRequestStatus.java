/*
 * Stand-in for com.inmobi.ads.InMobiAdRequestStatus (InMobi Android SDK): why an ad request failed.
 * The stand-in only ever reports StatusCode.NO_FILL.
 */
package com.inmobi.ads;

public final class InMobiAdRequestStatus {

    public enum StatusCode { NO_FILL }

    private final StatusCode statusCode;

    public InMobiAdRequestStatus(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return "Ad request successful but no ad served.";
    }

    @Override
    public String toString() {
        return statusCode + ": " + getMessage();
    }
}
