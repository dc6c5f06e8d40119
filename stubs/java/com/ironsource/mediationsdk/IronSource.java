/**
 * Stand-in for IronSource's mediation entry point IronSource: init per ad unit, rewarded video
 * (loaded when its ad unit is initialised), interstitial and banner; loads answer on the main
 * looper, a show answers impression data, opened/shown, rewarded where rewarded, closed (see README).
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IronSource {

    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL,
        BANNER
    }

    /**
     * Fixed revenue is reported with every impression of that kind, whereas the IronSource SDK
     * reports each impression's own revenue.
     */
    private static final double REWARDED_REVENUE = 0.012;
    private static final double INTERSTITIAL_REVENUE = 0.008;
    private static final String NETWORK = "ironsource";

    /** The app key each ad unit was initialised with. */
    private static final Map<AD_UNIT, String> INITIALISED = new EnumMap<>(AD_UNIT.class);
    private static final List<ImpressionDataListener> IMPRESSION_LISTENERS = new CopyOnWriteArrayList<>();

    private static String userId;
    private static boolean trackNetworkState;
    private static boolean paused;

    private static LevelPlayInterstitialListener interstitialListener;
    private static boolean interstitialReady;

    private static LevelPlayRewardedVideoListener rewardedVideoListener;
    private static boolean rewardedVideoAvailable;
    private static boolean rewardedVideoLoading;

    private IronSource() {
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        trackNetworkState = track;
    }

    /**
     * Any app key, even an empty one, is stored without reaching a server. Calling again
     * overwrites the key of each unit named, and an empty key makes later loads of that unit fail.
     */
    public static synchronized void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        for (AD_UNIT adUnit : adUnits) {
            INITIALISED.put(adUnit, appKey);
            if (adUnit == AD_UNIT.REWARDED_VIDEO) {
                loadRewardedVideo();
            }
        }
    }

    public static void onPause(Activity activity) {
        paused = true;
    }

    public static void onResume(Activity activity) {
        paused = false;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        IMPRESSION_LISTENERS.add(listener);
    }

    public static void removeImpressionDataListener(ImpressionDataListener listener) {
        IMPRESSION_LISTENERS.remove(listener);
    }

    static void reportImpression(ImpressionData data) {
        for (ImpressionDataListener listener : IMPRESSION_LISTENERS) {
            listener.onImpressionSuccess(data);
        }
    }

    // Rewarded video: loaded once its ad unit is initialised; available until shown.

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    private static void loadRewardedVideo() {
        if (rewardedVideoAvailable || rewardedVideoLoading) return;
        rewardedVideoLoading = true;
        post(() -> {
            rewardedVideoLoading = false;
            String appKey = INITIALISED.get(AD_UNIT.REWARDED_VIDEO);
            if (appKey == null || appKey.isEmpty()) {
                if (rewardedVideoListener != null) rewardedVideoListener.onAdUnavailable();
                return;
            }
            rewardedVideoAvailable = true;
            if (rewardedVideoListener != null) rewardedVideoListener.onAdAvailable(adInfo("rewarded_video"));
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        AdInfo info = adInfo("rewarded_video");
        if (!rewardedVideoAvailable) {
            post(() -> {
                if (rewardedVideoListener != null) {
                    // Failures here all carry code -1, unlike the IronSource SDK, which reports a
                    // specific error code for each cause.
                    rewardedVideoListener.onAdShowFailed(new IronSourceError(-1, "no rewarded video is available"), info);
                }
            });
            return;
        }
        // Nothing reloads after a show, so a second rewarded video needs another init with
        // REWARDED_VIDEO, whereas the IronSource SDK loads the next one by itself.
        rewardedVideoAvailable = false;
        LevelPlayRewardedVideoListener listener = rewardedVideoListener;
        String appKey = INITIALISED.get(AD_UNIT.REWARDED_VIDEO);
        Placement placement = new Placement(appKey);
        // Impression, opened, rewarded and closed are posted in this fixed order, though the
        // IronSource SDK does not promise that rewarded comes before closed.
        post(() -> reportImpression(new ImpressionData("rewarded_video", appKey, REWARDED_REVENUE)));
        post(() -> {
            if (listener != null) listener.onAdOpened(info);
        });
        post(() -> {
            if (listener != null) listener.onAdRewarded(placement, info);
        });
        post(() -> {
            if (listener != null) listener.onAdClosed(info);
        });
    }

    // Interstitial: loadInterstitial answers ready once its ad unit is initialised; ready until shown.

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        post(() -> {
            String appKey = INITIALISED.get(AD_UNIT.INTERSTITIAL);
            if (appKey == null || appKey.isEmpty()) {
                if (interstitialListener != null) {
                    interstitialListener.onAdLoadFailed(new IronSourceError(-1, "interstitial ad unit is not initialised"));
                }
                return;
            }
            interstitialReady = true;
            if (interstitialListener != null) interstitialListener.onAdReady(adInfo("interstitial"));
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        AdInfo info = adInfo("interstitial");
        if (!interstitialReady) {
            post(() -> {
                if (interstitialListener != null) {
                    interstitialListener.onAdShowFailed(new IronSourceError(-1, "no interstitial is ready"), info);
                }
            });
            return;
        }
        interstitialReady = false;
        LevelPlayInterstitialListener listener = interstitialListener;
        String appKey = INITIALISED.get(AD_UNIT.INTERSTITIAL);
        post(() -> reportImpression(new ImpressionData("interstitial", appKey, INTERSTITIAL_REVENUE)));
        post(() -> {
            if (listener != null) listener.onAdOpened(info);
        });
        post(() -> {
            if (listener != null) listener.onAdShowSucceeded(info);
        });
        post(() -> {
            if (listener != null) listener.onAdClosed(info);
        });
    }

    // Banner.

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size, INITIALISED.get(AD_UNIT.BANNER));
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        if (banner == null) return;
        String appKey = INITIALISED.get(AD_UNIT.BANNER);
        if (appKey == null || appKey.isEmpty()) {
            post(() -> {
                if (banner.getLevelPlayBannerListener() != null) {
                    banner.getLevelPlayBannerListener().onAdLoadFailed(new IronSourceError(-1, "banner ad unit is not initialised"));
                }
            });
            return;
        }
        banner.load();
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner != null) banner.destroy();
    }

    private static AdInfo adInfo(String adUnit) {
        return new AdInfo(adUnit, NETWORK);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
