// Stand-in for the Adjust SDK: AdjustEvent, an event token with callback parameters and an
// optional revenue. Adjust.trackEvent keeps each one it gets.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    public final String eventToken;
    public final Map<String, String> callbackParameters = new LinkedHashMap<>();
    public Double revenue;
    public String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    /** Null keys or values are dropped; a repeated key keeps the last value. */
    public void addCallbackParameter(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        callbackParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return "AdjustEvent{" + eventToken + ", " + callbackParameters
                + (revenue != null ? ", revenue=" + revenue + " " + currency : "") + "}";
    }
}
