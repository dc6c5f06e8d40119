/** Stand-in for AppLovin MAX's MaxInterstitialAd: load answers loaded, show answers displayed then hidden (see README). */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAd {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, "interstitial", 0.008);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /** Releases the ad: nothing is answered from now on. */
    public void destroy() {
        listener = null;
    }
}
