package com.telredex.statistics;

import org.json.JSONObject;

/**
 * The SDK's analytics: events, user attributes and public properties.
 */
public interface EventReport {
    /** Reports an event; null properties count as none. */
    void eventsReported(String eventName, JSONObject properties);

    void setPublicProperty(JSONObject properties);

    void setDynamicPublicProperties(JSONObject properties);

    void setUserAttributes(JSONObject properties);

    void setUserOnceAttributes(JSONObject properties);

    void setAccountId(String accountId);

    String getDeviceId();

    void enableAutoTrackAppStart(boolean isResume);

    void timeEvent(String eventName);

    void timeStopEvent(String eventName, JSONObject properties);

    void stopEventReporting();

    void launchEventReporting();
}
