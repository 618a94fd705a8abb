/*
 * Stand-in for com.inmobi.ads.AdMetaInfo (InMobi Android SDK): details of a loaded or shown ad. No ad
 * ever loads in this stand-in, so none is ever made.
 */
package com.inmobi.ads;

public final class AdMetaInfo {
    private AdMetaInfo() {
    }
}
