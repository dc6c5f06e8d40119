/** Stand-in for AppLovin MAX's AppLovinSdk: one shared instance holding settings; initialize answers on the main looper (see README). */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {

    /** Told once initialization has finished. */
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    private final Context context;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private AppLovinSdkConfiguration configuration;

    private AppLovinSdk(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(context);
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    /**
     * No server is contacted. The first call builds the configuration on the main looper, and
     * every later call hands each listener that same configuration, whatever key it passes.
     */
    public void initialize(AppLovinSdkInitializationConfiguration initConfig, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (configuration == null) {
                configuration = new AppLovinSdkConfiguration(initConfig.sdkKey, initConfig.mediationProvider);
                if (settings.verboseLogging) {
                    Log.v("AppLovinSdk", "initialized: " + configuration + ", user " + settings.getUserIdentifier());
                }
            }
            if (listener != null) {
                listener.onSdkInitialized(configuration);
            }
        });
    }

    /**
     * Only writes a log line, whereas AppLovin's mediation debugger opens a screen.
     */
    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "mediation debugger: package " + context.getPackageName()
                + ", initialized " + (configuration != null)
                + ", user " + settings.getUserIdentifier());
    }
}
