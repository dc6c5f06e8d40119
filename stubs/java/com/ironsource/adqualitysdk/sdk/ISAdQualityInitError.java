/** Stand-in for IronSource Ad Quality's ISAdQualityInitError: why initialisation failed (see README). */
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityInitError {
    /** initialize was given no app key. */
    MISSING_APP_KEY
}
