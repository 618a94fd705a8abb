/*
 * Holds the ad source labels and the server base URL as static strings.
 */
package com.obmevo.tipsee.utils;

public class ConstSetting {

    public static final String REWARD_VIDEO_ADS_SOURCE = "INMOBI";

    public static final String INTERSTITIAL_ADS_SOURCE = "ADMOB";

    public static String BASE_URL = "https://www.backend.example";

}
