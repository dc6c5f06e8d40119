// Stand-in for the Adjust SDK: OnAttributionChangedListener, set on AdjustConfig and told when
// the attribution becomes known after Adjust.initSdk.
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
