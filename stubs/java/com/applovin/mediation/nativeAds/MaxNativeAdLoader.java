/** Stand-in for AppLovin MAX's MaxNativeAdLoader: load answers loaded with a fresh MaxNativeAdView; a tap on that view answers clicked (see README). */
package com.applovin.mediation.nativeAds;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {

    private static final double REVENUE = 0.002;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Activity activity;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            if (listener == null) return;
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onNativeAdLoadFailed(adUnitId, new MaxError(-1, "ad unit id is empty"));
                return;
            }
            MaxAd ad = new MaxAd(adUnitId, "native", REVENUE);
            MaxNativeAdView view = new MaxNativeAdView(activity);
            view.setOnClickListener(v -> {
                if (listener != null) listener.onNativeAdClicked(ad);
            });
            listener.onNativeAdLoaded(view, ad);
        });
    }

    /** Releases one loaded ad; the stand-in's ads hold nothing to release. */
    public void destroy(MaxAd ad) {
    }

    /** Releases the loader: no load or tap answers from now on. */
    public void destroy() {
        listener = null;
    }
}
