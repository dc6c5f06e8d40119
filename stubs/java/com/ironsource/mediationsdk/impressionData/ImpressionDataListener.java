/** Stand-in for IronSource's impression data listener: told of every impression of any ad unit (see README). */
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
