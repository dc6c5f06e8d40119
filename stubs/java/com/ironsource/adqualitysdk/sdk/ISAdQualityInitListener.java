/** Stand-in for IronSource Ad Quality's ISAdQualityInitListener: outcome of initialize (see README). */
package com.ironsource.adqualitysdk.sdk;

public interface ISAdQualityInitListener {
    void adQualitySdkInitSuccess();

    void adQualitySdkInitFailed(ISAdQualityInitError error, String message);
}
