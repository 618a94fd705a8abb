/*
 * Stand-in for com.inmobi.ads.InMobiBanner (InMobi Android SDK banner view). The app names it only in
 * its BannerAdEventListener callbacks and never creates a banner, so this stand-in offers no way to
 * make one; were one made, it would never fill like every other ad here.
 */
package com.inmobi.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public final class InMobiBanner extends RelativeLayout {
    private InMobiBanner(Context context) {
        super(context);
    }
}
