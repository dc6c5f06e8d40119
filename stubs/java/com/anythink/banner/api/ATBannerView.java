/** Stand-in for TopOn's ATBannerView: a banner view; load answers loaded, attaching it to a window answers shown, a tap answers clicked (see README). */
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * A load here fetches no ad and fails only on an empty placement id, and it succeeds on the main
 * looper with a fixed eCPM of 0.5, whereas the real SDK requests an ad from its networks.
 */
public class ATBannerView extends FrameLayout {

    private static final double ECPM = 0.5;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String placementId;
    private ATBannerListener listener;
    private ATAdInfo adInfo;
    private boolean shown;
    private boolean destroyed;

    public ATBannerView(Context context) {
        super(context);
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        setOnClickListener(v -> {
            if (adInfo != null && listener != null) listener.onBannerClicked(adInfo);
        });
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            if (destroyed) return;
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) listener.onBannerFailed(new AdError("-1", "placement id is empty"));
                return;
            }
            adInfo = new ATAdInfo(placementId, "banner", ECPM);
            shown = false;
            if (listener != null) listener.onBannerLoaded();
            if (isAttachedToWindow()) reportShown();
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        adInfo = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportShown();
    }

    private void reportShown() {
        if (!destroyed && adInfo != null && !shown) {
            shown = true;
            if (listener != null) listener.onBannerShow(adInfo);
        }
    }
}
