/** Stand-in for Surfing's SurfingAds: initialize answers its callback on the main looper, failing only without an app id (see README). */
package com.obraren.surfing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class SurfingAds {

    /** Outcome of initialize: success, a code (0 on success) and a message. */
    public interface InitCallback {
        void onInitComplete(boolean success, int code, String message);
    }

    private static SurfingAdsParams params;

    private SurfingAds() {
    }

    public static void initialize(Context context, SurfingAdsParams adsParams, InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adsParams == null || adsParams.appId == null || adsParams.appId.isEmpty()) {
                if (callback != null) callback.onInitComplete(false, -1, "app id is empty");
                return;
            }
            params = adsParams;
            if (callback != null) callback.onInitComplete(true, 0, "initialized app " + adsParams.appId);
        });
    }
}
