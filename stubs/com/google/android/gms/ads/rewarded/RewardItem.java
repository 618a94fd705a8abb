/*
 * Stand-in for com.google.android.gms.ads.rewarded.RewardItem (Google Mobile Ads SDK): the reward a
 * rewarded ad grants. No rewarded ad ever shows in this stand-in, so none is ever handed out.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
