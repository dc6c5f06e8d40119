/** Stand-in for IronSource's IronSourceBannerLayout: a banner view; load answers loaded, attaching it to a window reports its impression, a tap answers clicked (see README). */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

public class IronSourceBannerLayout extends FrameLayout {

    /**
     * Every impression here reports this one fixed revenue, unlike IronSource, where
     * ImpressionData carries the revenue of the ad actually served.
     */
    private static final double REVENUE = 0.0005;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String appKey;
    private LevelPlayBannerListener levelPlayBannerListener;
    private boolean loaded;
    private boolean impressionReported;
    private boolean destroyed;

    IronSourceBannerLayout(Activity activity, ISBannerSize size, String appKey) {
        super(activity);
        this.appKey = appKey;
        float density = activity.getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.widthDp * density));
        setMinimumHeight((int) (size.heightDp * density));
        setOnClickListener(v -> {
            if (loaded && levelPlayBannerListener != null) levelPlayBannerListener.onAdClicked(adInfo());
        });
    }

    public LevelPlayBannerListener getLevelPlayBannerListener() {
        return levelPlayBannerListener;
    }

    public void setLevelPlayBannerListener(LevelPlayBannerListener levelPlayBannerListener) {
        this.levelPlayBannerListener = levelPlayBannerListener;
    }

    void load() {
        // Load here makes no network request and never ends in onAdLoadFailed, unlike IronSource,
        // whose banner load can fail.
        main.post(() -> {
            if (destroyed) return;
            loaded = true;
            impressionReported = false;
            if (levelPlayBannerListener != null) levelPlayBannerListener.onAdLoaded(adInfo());
            if (isAttachedToWindow()) reportImpression();
        });
    }

    void destroy() {
        destroyed = true;
        loaded = false;
        levelPlayBannerListener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    private void reportImpression() {
        if (loaded && !destroyed && !impressionReported) {
            impressionReported = true;
            IronSource.reportImpression(new ImpressionData("banner", appKey, REVENUE));
        }
    }

    private AdInfo adInfo() {
        return new AdInfo("banner", "ironsource");
    }
}
