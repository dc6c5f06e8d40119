// Stand-in for the Adjust SDK: OnAttributionReadListener, answered by Adjust.getAttribution.
package com.adjust.sdk;

public interface OnAttributionReadListener {
    void onAttributionRead(AdjustAttribution attribution);
}
