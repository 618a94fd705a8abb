package com.obmevo.tipsee;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.obmevo.tipsee";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 107380;
    public static final String VERSION_NAME = "1.11.380";
}
