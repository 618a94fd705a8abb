/*
 * Stand-in for com.inmobi.ads.AdMetaInfo (InMobi Android SDK): details of a loaded or shown ad. Only an
 * interstitial that a test filled (InMobiInterstitial.fillNextForTests) makes one; it carries nothing.
 */
package com.inmobi.ads;

public final class AdMetaInfo {
    AdMetaInfo() {
    }
}
