// Stand-in for the Adjust SDK: OnAdidReadListener, answered by Adjust.getAdid.
package com.adjust.sdk;

public interface OnAdidReadListener {
    void onAdidRead(String adid);
}
