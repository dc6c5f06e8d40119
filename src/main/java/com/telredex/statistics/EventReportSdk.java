package com.telredex.statistics;

import android.app.Application;

/**
 * Holds the one reporter of the process, made by the first getInstance call.
 */
public final class EventReportSdk {
    private static EventReport eventReport;
    private static EventType eventType;

    private EventReportSdk() {
    }

    /** The reporter, created on the first call (THINK_DATA: ThinkingData, SENSOR: own server). */
    public static synchronized EventReport getInstance(Application application, EventType type, EventReportParams params) {
        if (eventReport == null) {
            eventReport = type == EventType.THINK_DATA
                    ? new ThinkingDataReporter(application, params)
                    : new AppEventReporter(application, params);
            eventType = type;
        }
        return eventReport;
    }

    public static synchronized EventReport getEventsReported() {
        return eventReport;
    }

    public static synchronized EventType getEventType() {
        return eventType;
    }
}
