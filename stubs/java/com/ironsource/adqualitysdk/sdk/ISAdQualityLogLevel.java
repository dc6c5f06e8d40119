/** Stand-in for IronSource Ad Quality's ISAdQualityLogLevel (see README). */
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityLogLevel {
    VERBOSE
}
