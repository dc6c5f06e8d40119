/** Stand-in for AppLovin MAX's MaxAppOpenAd (app-open ad): load answers loaded, show answers displayed then hidden (see README). */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd extends FullscreenAd {

    public MaxAppOpenAd(String adUnitId, Activity activity) {
        super(adUnitId, "app_open", 0.006);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }
}
