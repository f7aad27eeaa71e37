package com.quatavel.hotmatch;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.quatavel.hotmatch";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "Store";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1";
}
