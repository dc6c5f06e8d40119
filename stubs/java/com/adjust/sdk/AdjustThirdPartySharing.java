// Stand-in for the Adjust SDK: AdjustThirdPartySharing, an enable flag (null = unchanged) plus
// granular options per partner. Adjust.trackThirdPartySharing keeps each one it gets.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustThirdPartySharing {
    public final Boolean isEnabled;
    public final Map<String, Map<String, String>> granularOptions = new LinkedHashMap<>();

    public AdjustThirdPartySharing(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void addGranularOption(String partnerName, String key, String value) {
        if (partnerName == null || key == null || value == null) {
            return;
        }
        granularOptions.computeIfAbsent(partnerName, p -> new LinkedHashMap<>()).put(key, value);
    }

    @Override
    public String toString() {
        return "AdjustThirdPartySharing{enabled=" + isEnabled + ", " + granularOptions + "}";
    }
}
