/** Stand-in for TopOn's ATSDK: SDK-wide settings, custom map, init, integration check and test device info (see README). */
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class ATSDK {

    /** Receives the device info to register as a test device. */
    public interface DeviceInfoCallback {
        void deviceInfo(String deviceInfo);
    }

    private static final String TAG = "ATSDK";

    private static boolean networkLogDebug;
    private static boolean adLogoVisible;
    private static final Map<String, Object> customMap = new HashMap<>();
    private static String appId;
    private static String appKey;

    private ATSDK() {
    }

    /**
     * Only stored; nothing in this class reads the flag, and its one effect is that init writes a
     * debug log line.
     */
    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static void setAdLogoVisible(boolean visible) {
        adLogoVisible = visible;
    }

    /**
     * Returns a fixed string here, unlike TopOn's SDK, which reports its real version name.
     */
    public static String getSDKVersionName() {
        return "stand-in 1.0";
    }

    public static void initCustomMap(Map<String, ?> map) {
        customMap.clear();
        if (map != null) customMap.putAll(map);
    }

    public static void integrationChecking(Context context) {
        Log.i(TAG, "integration check: app id " + appId + ", custom map " + customMap);
    }

    public static void init(Context context, String topOnAppId, String topOnAppKey) {
        appId = topOnAppId;
        appKey = topOnAppKey;
        if (networkLogDebug) {
            Log.d(TAG, "init app id " + topOnAppId + ", custom map " + customMap + ", ad logo " + adLogoVisible);
        }
    }

    public static void testModeDeviceInfo(Context context, DeviceInfoCallback callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        new Handler(Looper.getMainLooper()).post(() -> callback.deviceInfo("{\"AndroidID\":\"" + androidId + "\"}"));
    }
}
