/*
 * A single instance loads, shows and removes ads for Unity through SeaHorseSdk's ad interface. It
 * keeps each loaded AdSource under a "type|placement" key. Loads start on the UI thread with one
 * UnityAdListener per request. When an ad loads, that listener stores its source, and isReady,
 * showAd, configNativeView and getLoadMaxAdEcpm then look the source up. Banner and native views
 * go into full-screen layers added over the activity's content. These layers are held in fields so
 * they can be moved, hidden or detached later. Once an impression listener is set, it is attached
 * to stored sources and to those loaded afterwards.
 */
package com.unity3d.player.utils;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ad.provider.core.AdLoadProvider;
import com.ad.provider.core.AdSource;
import com.ad.provider.core.listener.GeekAdImpressionDataListener;
import com.alibaba.fastjson.JSON;
import com.telredex.positive_sdk.core.SeaHorseSdk;
import com.telredex.utils.UtilsApi;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Unity's ads, through the SDK's ad provider. It keeps one loaded ad per type and placement; the
 * types are the ad type codes (2 banner, 3 interstitial, 6 reward, 7 native). Each ad's events go
 * to Unity with the placement id as identifier: "1|onAdLoaded", "1|onAdDisplayed",
 * "1|onUserRewarded", "1|onAdClicked", "1|onAdHidden", or "0|onAdLoadFailed|msg" and
 * "0|onAdDisplayFailed|msg". Unity calls in on its own thread; ads and their views are handled on
 * the UI thread.
 */
public class OpenSDKAdHelper {
    /**
     * These codes come from Unity and also prefix each key in adSources. Banners have no preload
     * method because showAd loads them.
     */
    static final int TYPE_BANNER = 2;
    static final int TYPE_INTERSTITIAL = 3;
    static final int TYPE_REWARD = 6;
    static final int TYPE_NATIVE = 7;

    /**
     * getInstance creates this lazily under the class lock, so concurrent first calls share one
     * object.
     */
    private static OpenSDKAdHelper instance;

    /**
     * Keys come from key(), e.g. key(6, "r1") gives "6|r1". UnityAdListener.onAdLoaded fills the
     * map. onAdHidden (for reward and interstitial ads), removeBanner and removeNative take
     * entries out.
     */
    private final Map<String, AdSource> adSources = new HashMap<>();
    /**
     * Keyed by placement alone. Each native placement gets its own overlay layer, which is reused
     * across shows until removeNative detaches it.
     */
    private final Map<String, FrameLayout> nativeContainers = new HashMap<>();
    private FrameLayout bannerContainer;
    /**
     * In dp, starting at 0. bannerLayoutParams turns it into the banner's bottom margin in pixels.
     */
    private float bannerPaddingBottom;
    /**
     * Null until addImpressionListener runs. After that, onAdLoaded attaches it to each newly
     * loaded ad.
     */
    private GeekAdImpressionDataListener impressionListener;

    public static synchronized OpenSDKAdHelper getInstance() {
        if (instance == null) {
            instance = new OpenSDKAdHelper();
        }
        return instance;
    }

    private static String key(int type, String placementId) {
        return type + "|" + placementId;
    }

    /**
     * The loaded ad reaches the map through UnityAdListener.onAdLoaded. Unity learns of it from
     * "1|onAdLoaded" and can then call isReady and showAd.
     */
    public void preloadRewardAd(boolean preload, String placementId, String scene) {
        UtilsApi.INSTANCE.uiThread(() -> {
            SeaHorseSdk.getSeaHorseAd().loadRewardedAd(UnityPlayer.currentActivity, placementId, scene,
                    new OpenSDKRewardListener(new UnityAdListener(TYPE_REWARD, placementId)));
        });
    }

    public void preloadInterstitialAd(boolean preload, String placementId, String scene) {
        UtilsApi.INSTANCE.uiThread(() -> {
            SeaHorseSdk.getSeaHorseAd().loadInterstitialAd(UnityPlayer.currentActivity, placementId, scene,
                    new OpenSDKRewardListener(new UnityAdListener(TYPE_INTERSTITIAL, placementId)));
        });
    }

    public void preloadNativeAd(boolean preload, String placementId, String scene) {
        UtilsApi.INSTANCE.uiThread(() -> {
            SeaHorseSdk.getSeaHorseAd().loadNativeTemplateAd(UnityPlayer.currentActivity, placementId, scene,
                    new OpenSDKRewardListener(new UnityAdListener(TYPE_NATIVE, placementId)));
        });
    }

    /**
     * False when nothing is stored for the key, as after a rewarded or interstitial ad has been
     * hidden and dropped.
     */
    public boolean isReady(int type, String placementId) {
        AdSource adSource = adSources.get(key(type, placementId));
        return adSource != null && adSource.isReady();
    }

    /** Shows a loaded ad; a banner is loaded into the banner container, where it shows. */
    public void showAd(int type, String placementId, String acScene, String gamePage) {
        // Each banner call starts a fresh load into the shared banner layer. onAdLoaded shows the
        // new banner and destroys the one it replaces. Other types must already be stored and
        // ready; otherwise Unity gets the display failure at once, without any SDK callback.
        UtilsApi.INSTANCE.uiThread(() -> {
            Activity activity = UnityPlayer.currentActivity;
            if (type == TYPE_BANNER) {
                SeaHorseSdk.getSeaHorseAd().loadBanner(activity, placementId, bannerContainer(activity),
                        bannerLayoutParams(activity), new OpenSDKRewardListener(new UnityAdListener(type, placementId)));
                return;
            }
            AdSource adSource = adSources.get(key(type, placementId));
            if (adSource == null || !adSource.isReady()) {
                OpenSDKUnityHelper.unityCallBack(placementId, "0|onAdDisplayFailed|ad not ready");
                return;
            }
            adSource.setSceneName(acScene);
            adSource.show(activity);
        });
    }

    /**
     * The padding is kept for banners loaded later. A banner already on screen, the layer's first
     * child, is laid out again at once. For example, 25 dp at density 2 gives a 50 px bottom
     * margin.
     */
    public void configBannerLayoutParams(float paddingBottom) {
        UtilsApi.INSTANCE.uiThread(() -> {
            bannerPaddingBottom = paddingBottom;
            if (bannerContainer != null && bannerContainer.getChildCount() > 0) {
                bannerContainer.getChildAt(0).setLayoutParams(bannerLayoutParams(UnityPlayer.currentActivity));
            }
        });
    }

    /**
     * Only the layer is hidden; the banner stays loaded and stored. GONE also frees the layer's
     * layout space.
     */
    public void setBannerVisibility(boolean visibility) {
        UtilsApi.INSTANCE.uiThread(() -> {
            if (bannerContainer != null) {
                bannerContainer.setVisibility(visibility ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Destroys the stored banner, then detaches and forgets the layer, so the next banner showAd
     * creates a fresh overlay.
     */
    public void removeBanner() {
        UtilsApi.INSTANCE.uiThread(() -> {
            AdSource banner = removeSource(TYPE_BANNER);
            if (banner != null) {
                banner.destroy();
            }
            if (bannerContainer != null) {
                detach(bannerContainer);
                bannerContainer = null;
            }
        });
    }

    /** Shows a loaded native ad at left/top (dp), or at the bottom. */
    public void configNativeView(String placementId, float left, int top, boolean positionBottom) {
        // Only needs a stored source; unlike showAd, readiness is not checked here. Each call
        // builds new layout params, so the same ad can be moved by calling again.
        UtilsApi.INSTANCE.uiThread(() -> {
            AdSource adSource = adSources.get(key(TYPE_NATIVE, placementId));
            Activity activity = UnityPlayer.currentActivity;
            if (adSource == null) {
                OpenSDKUnityHelper.unityCallBack(placementId, "0|onAdDisplayFailed|ad not ready");
                return;
            }
            FrameLayout container = nativeContainers.get(placementId);
            if (container == null) {
                container = overlay(activity);
                nativeContainers.put(placementId, container);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pixels from dp, e.g. left 16 at density 3 is 48 px, and top 100 becomes 300 px.
            params.leftMargin = dp(activity, left);
            // At the bottom, gravity places the view and top is not used. Otherwise the view sits
            // top-margin pixels below the layer's top edge.
            if (positionBottom) {
                params.gravity = Gravity.BOTTOM | Gravity.START;
            } else {
                params.topMargin = dp(activity, top);
            }
            adSource.addViewContainer(container, params);
            adSource.show(activity);
        });
    }

    public void removeNative(String placementId) {
        UtilsApi.INSTANCE.uiThread(() -> {
            // Destroying the ad and detaching its layer lets a later configNativeView start with a
            // new layer.
            AdSource adSource = adSources.remove(key(TYPE_NATIVE, placementId));
            if (adSource != null) {
                adSource.destroy();
            }
            FrameLayout container = nativeContainers.remove(placementId);
            if (container != null) {
                detach(container);
            }
        });
    }

    /** Sends the impression data of every ad shown from now on to Unity, as "1|json". */
    public void addImpressionListener(String callIdentifier) {
        // Kept in the field so ads that load later get it in onAdLoaded. The impression data is
        // serialised with fastjson.
        impressionListener = data -> OpenSDKUnityHelper.unityCallBack(callIdentifier, "1|" + JSON.toJSONString(data));
        for (AdSource adSource : adSources.values()) {
            adSource.addImpressionDataListener(impressionListener);
        }
    }

    /**
     * Returns 0 when no ad is stored for that type and placement.
     */
    public double getLoadMaxAdEcpm(int type, String placementId) {
        AdSource adSource = adSources.get(key(type, placementId));
        return adSource == null ? 0 : adSource.adEcpm();
    }

    private AdSource removeSource(int type) {
        // The type codes are single digits, so the prefix "2|" matches banner keys only. The
        // method returns right after removing, so iteration never continues over the changed key
        // set. It returns null when no key matches.
        for (String key : adSources.keySet()) {
            if (key.startsWith(type + "|")) {
                return adSources.remove(key);
            }
        }
        return null;
    }

    private FrameLayout bannerContainer(Activity activity) {
        // Created on first need and shared by every banner placement until removeBanner clears it.
        if (bannerContainer == null) {
            bannerContainer = overlay(activity);
        }
        return bannerContainer;
    }

    private FrameLayout.LayoutParams bannerLayoutParams(Activity activity) {
        // Full width and content height, centred at the bottom and lifted by bannerPaddingBottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = dp(activity, bannerPaddingBottom);
        return params;
    }

    /** A full-screen layer over the activity's content, for ad views. */
    private static FrameLayout overlay(Activity activity) {
        FrameLayout layer = new FrameLayout(activity);
        // addContentView puts the layer above the activity's existing content. Each call adds
        // another layer.
        activity.addContentView(layer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layer;
    }

    private static void detach(View view) {
        // Does nothing for a view whose parent is not a ViewGroup, such as one already detached.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static int dp(Activity activity, float value) {
        // applyDimension multiplies by the screen density and the cast truncates. For example,
        // 10.5 dp at density 1.5 is 15.75, which becomes 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    /** One ad's events: keeps the loaded ad and tells Unity. */
    private class UnityAdListener implements OpenAdListener {
        /**
         * The type picks the key this listener stores under, and whether a load auto-shows
         * (banner) or a hide drops the entry (reward, interstitial).
         */
        private final int type;
        private final String placementId;

        UnityAdListener(int type, String placementId) {
            this.type = type;
            this.placementId = placementId;
        }

        private void reply(String message) {
            OpenSDKUnityHelper.unityCallBack(placementId, message);
        }

        @Override
        public void onAdLoaded(AdSource adSource) {
            // an ad this one replaces is taken down (a refreshed banner reports its own source again)
            AdSource replaced = adSources.put(key(type, placementId), adSource);
            if (replaced != null && replaced != adSource) {
                replaced.destroy();
            }
            // This lets an impression listener set before the load finished still reach this ad.
            if (impressionListener != null) {
                adSource.addImpressionDataListener(impressionListener);
            }
            reply("1|onAdLoaded");
            // The banner is shown here because showAd's banner branch only loads it.
            if (type == TYPE_BANNER) {
                adSource.show(UnityPlayer.currentActivity);
            }
        }

        @Override
        public void onAdLoadFailed(int code, String errorMsg) {
            // For example, code 3 with message "x" reaches Unity as "0|onAdLoadFailed|3:x".
            reply("0|onAdLoadFailed|" + code + ":" + errorMsg);
        }

        @Override
        public void onAdDisplayFailed(int code, String errorMsg) {
            reply("0|onAdDisplayFailed|" + code + ":" + errorMsg);
        }

        @Override
        public void onAdDisplayed() {
            reply("1|onAdDisplayed");
        }

        @Override
        public void onUserRewarded() {
            reply("1|onUserRewarded");
        }

        @Override
        public void onAdClicked() {
            reply("1|onAdClicked");
        }

        @Override
        public void onAdHidden() {
            // Rewarded and interstitial ads are used once, so their entry goes after closing and
            // isReady turns false until a new load. Banner and native entries stay.
            if (type == TYPE_REWARD || type == TYPE_INTERSTITIAL) {
                adSources.remove(key(type, placementId));
            }
            reply("1|onAdHidden");
        }
    }
}
