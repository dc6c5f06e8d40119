// Stand-in for Firebase Analytics: FirebaseAnalytics, the surface an analytics wrapper needs
// (log an event, set a user property, set default event parameters). Nothing is sent; events,
// with the default parameters merged under their own, are kept in LOGGED_EVENTS and user
// properties in USER_PROPERTIES.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

    /** One logEvent call. */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    public static final List<LoggedEvent> LOGGED_EVENTS = Collections.synchronizedList(new ArrayList<>());
    public static final Map<String, String> USER_PROPERTIES = Collections.synchronizedMap(new LinkedHashMap<>());

    private static FirebaseAnalytics instance;

    private Bundle defaultParameters;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (name == null || name.isEmpty()) {
            return;
        }
        Bundle merged = new Bundle();
        synchronized (this) {
            if (defaultParameters != null) {
                merged.putAll(defaultParameters);
            }
        }
        if (params != null) {
            merged.putAll(params);
        }
        LOGGED_EVENTS.add(new LoggedEvent(name, merged));
    }

    /** A null value removes the property. */
    public void setUserProperty(String name, String value) {
        if (name == null) {
            return;
        }
        if (value == null) {
            USER_PROPERTIES.remove(name);
        } else {
            USER_PROPERTIES.put(name, value);
        }
    }

    /** A null bundle clears the defaults. */
    public synchronized void setDefaultEventParameters(Bundle params) {
        defaultParameters = params != null ? new Bundle(params) : null;
    }
}
