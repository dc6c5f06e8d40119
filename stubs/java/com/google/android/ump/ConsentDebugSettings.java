// Stand-in for Google's User Messaging Platform (consent): ConsentDebugSettings and its Builder
// (test device ids and a forced debug geography).
package com.google.android.ump;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConsentDebugSettings {

    /**
     * Only EEA is defined here, while the UMP SDK also defines DEBUG_GEOGRAPHY_DISABLED and
     * DEBUG_GEOGRAPHY_NOT_EEA.
     */
    public interface DebugGeography {
        int DEBUG_GEOGRAPHY_EEA = 1;
    }

    final List<String> testDeviceHashedIds;
    final int debugGeography;

    private ConsentDebugSettings(Builder builder) {
        this.testDeviceHashedIds = Collections.unmodifiableList(new ArrayList<>(builder.testDeviceHashedIds));
        this.debugGeography = builder.debugGeography;
    }

    public static class Builder {
        private final Context context;
        private final List<String> testDeviceHashedIds = new ArrayList<>();
        private int debugGeography;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            if (hashedId != null) {
                testDeviceHashedIds.add(hashedId);
            }
            return this;
        }

        public Builder setDebugGeography(int geography) {
            this.debugGeography = geography;
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(this);
        }
    }
}
