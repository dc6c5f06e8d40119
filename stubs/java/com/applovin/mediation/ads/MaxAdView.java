/** Stand-in for AppLovin MAX's MaxAdView: a banner view; load answers loaded, attaching it to a window answers displayed, a tap answers clicked (see README). */
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {

    private static final double REVENUE = 0.0004;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAd ad;
    private boolean displayed;
    private boolean autoRefresh = true;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        setOnClickListener(v -> {
            if (ad != null && listener != null) listener.onAdClicked(ad);
        });
    }

    /**
     * Kept but never read here, so these parameters change nothing.
     */
    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Any non-empty ad unit id loads, with a fixed revenue of 0.0004; no request is made.
     */
    public void loadAd() {
        main.post(() -> {
            if (destroyed) return;
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(-1, "ad unit id is empty"));
                return;
            }
            ad = new MaxAd(adUnitId, "banner", REVENUE);
            displayed = false;
            if (listener != null) listener.onAdLoaded(ad);
            if (isAttachedToWindow()) reportDisplayed();
        });
    }

    /**
     * Nothing in this view refreshes, so clearing the flag has no effect. MAX banners, by
     * contrast, reload on a timer until this is called.
     */
    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        ad = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportDisplayed();
    }

    private void reportDisplayed() {
        if (!destroyed && ad != null && !displayed) {
            displayed = true;
            if (listener != null) listener.onAdDisplayed(ad);
        }
    }
}
