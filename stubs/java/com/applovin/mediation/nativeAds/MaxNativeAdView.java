/** Stand-in for AppLovin MAX's MaxNativeAdView: the view of a loaded native ad, ready to be added to a layout (see README). */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {

    MaxNativeAdView(Context context) {
        super(context);
        setMinimumHeight((int) (250 * context.getResources().getDisplayMetrics().density));
    }
}
