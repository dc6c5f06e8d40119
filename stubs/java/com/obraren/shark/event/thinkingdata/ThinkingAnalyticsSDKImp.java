/** Stand-in for Shark's ThinkingAnalyticsSDKImp: the host's analytics bridge the SDK reports through (see README). */
package com.obraren.shark.event.thinkingdata;

import org.json.JSONObject;

public interface ThinkingAnalyticsSDKImp {
    String getDeviceId();

    void identify(String distinctId);

    void setSuperProperties(JSONObject properties);

    void track(String eventName, JSONObject properties);

    void user_set(JSONObject properties);

    void user_setOnce(JSONObject properties);
}
