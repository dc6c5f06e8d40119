/** Stand-in for IronSource Ad Quality's IronSourceAdQuality: initialize answers its listener on the main looper, failing only without an app key (see README). */
package com.ironsource.adqualitysdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IronSourceAdQuality {

    private static final IronSourceAdQuality INSTANCE = new IronSourceAdQuality();

    private boolean initialised;

    private IronSourceAdQuality() {
    }

    public static IronSourceAdQuality getInstance() {
        return INSTANCE;
    }

    /**
     * No server is contacted, so any non-empty key succeeds, valid or not.
     */
    public void initialize(Context context, String appKey, ISAdQualityConfig config) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ISAdQualityInitListener listener = config != null ? config.initListener : null;
            if (appKey == null || appKey.isEmpty()) {
                if (listener != null) listener.adQualitySdkInitFailed(ISAdQualityInitError.MISSING_APP_KEY, "app key is empty");
                return;
            }
            initialised = true;
            if (config != null && config.logLevel == ISAdQualityLogLevel.VERBOSE) {
                Log.v("IronSourceAdQuality", "initialised for user " + config.userId + (config.testMode ? " (test mode)" : ""));
            }
            if (listener != null) listener.adQualitySdkInitSuccess();
        });
    }
}
