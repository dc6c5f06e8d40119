/*
 * A single callback that receives the PositiveSdkApplication.
 */
package com.obraren.overseas;

import com.telredex.positive_sdk.PositiveSdkApplication;

public interface ApplicationInitializer {
    void onApplicationCreated(PositiveSdkApplication app);
}
