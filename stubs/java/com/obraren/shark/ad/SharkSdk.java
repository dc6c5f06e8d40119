/** Stand-in for Shark's SharkSdk: init keeps the SDK parameters; it completes at once (see README). */
package com.obraren.shark.ad;

import android.util.Log;

import com.obraren.shark.event.EventServer;

public final class SharkSdk {

    private static SharkSdkParams params;

    private SharkSdk() {
    }

    public static void init(SharkSdkParams sdkParams) {
        params = sdkParams;
        String deviceId = sdkParams.eventServer == EventServer.THINKING_DATA && sdkParams.thinkingAnalyticsSDKImp != null
                ? sdkParams.thinkingAnalyticsSDKImp.getDeviceId()
                : null;
        Log.i("SharkSdk", "init prdid " + sdkParams.prdid + ", surfing app id " + sdkParams.surfingAppID
                + ", events to " + sdkParams.eventServer + (deviceId != null ? " as device " + deviceId : ""));
    }
}
