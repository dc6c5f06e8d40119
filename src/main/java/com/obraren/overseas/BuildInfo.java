package com.obraren.overseas;

public final class BuildInfo {

    /**
     * Whether the build type is debug.
     */
    public static final boolean DEBUG = false;

    /**
     * Application ID of the library
     */
    public static final String LIBRARY_PACKAGE = "com.telredex.positive_sdk";

    /**
     * Build type
     */
    public static final String BUILD_TYPE = "release";

    public static final int VERSION_CODE = 2068;
    public static final String VERSION_NAME = "2.0.6.8";
}
