/*
 * Follows activity lifecycle callbacks to track the visible activity and the app's foreground
 * sessions, and reports an $AppEnd event with the session length whenever the app goes to the
 * background. A count of started but not yet stopped activities decides the foreground state. The
 * first start after a background period resets the session start time and turns automatic
 * app-start tracking back on. The stop that brings the count to zero marks the app as in
 * background and sends the duration.
 */
package com.obraren.overseas;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.telredex.positive_sdk.core.SeaHorseSdk;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONObject;

public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Weak so that a finished activity can still be garbage collected. Readers must be ready for
     * null.
     */
    private WeakReference<Activity> currentActivityRef = null;
    /**
     * Cleared by the first onActivityCreated, which opens the first session.
     */
    private boolean firstLaunch = true;

    /**
     * Goes up in onActivityStarted and down in onActivityStopped. Zero means no activity is
     * visible.
     */
    private int activeActivityCount = 0;
    /**
     * Becomes true only when the count drops to zero. The first start at launch therefore does not
     * count as a return from the background.
     */
    private boolean inBackground = false;
    /**
     * 计算APP start/end时间
     */
    private long sessionStartTime = 0;


    /**
     * Get the current activity.
     * - Returns strong reference (do not cache it).
     */
    public Activity getCurrentActivity() {
        return currentActivityRef != null ? currentActivityRef.get() : null;
    }

    /**
     * Example: the reference holds A and B arrives. The first check clears it, so the second check
     * sees null and creates a new reference to B. If A arrives again, the existing reference is
     * kept.
     */
    private void updateCurrentActivity(Activity activity) {
        if (currentActivityRef != null && currentActivityRef.get() != activity) {
            currentActivityRef.clear();
        }
        if (currentActivityRef == null || currentActivityRef.get() == null) {
            currentActivityRef = new WeakReference<>(activity);
        }
    }

    /**
     * ActivityLifecycleCallbacks implementations
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (firstLaunch) {
            firstLaunch = false;
            sessionStartTime = System.currentTimeMillis();
            // Automatic app-start tracking is switched off at first launch. Only a return from the
            // background switches it back on.
            SeaHorseSdk.getEventsReportedApi().enableAutoTrackAppStart(false);
        }
        updateCurrentActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the current one. Destroying an older
        // activity in the back stack leaves the reference in place.
        if (currentActivityRef != null && currentActivityRef.get() == activity) {
            currentActivityRef.clear();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        updateCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        updateCurrentActivity(activity);
        activeActivityCount++;
        if (activeActivityCount == 1 && inBackground) {
            inBackground = false;
            sessionStartTime = System.currentTimeMillis();
            SeaHorseSdk.getEventsReportedApi().enableAutoTrackAppStart(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activeActivityCount--;
        if (activeActivityCount == 0) {
            this.inBackground = true;
            try {
                JSONObject object = new JSONObject();
                long currentTime = System.currentTimeMillis();
                // Measured from the last session start, which onActivityCreated set at launch or
                // onActivityStarted set on a return from the background.
                long duration = currentTime - sessionStartTime;
                // Seconds with at most 2 decimals, e.g. 65432 ms gives 65.43. Grouping is off so
                // 1234.5 is not written "1,234.5", and the US format writes a decimal point
                // whatever the device locale, so parseDouble still accepts it.
                NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
                formatter.setMaximumFractionDigits(2);
                formatter.setGroupingUsed(false);
                object.put("$event_duration", Double.parseDouble(formatter.format(duration * 1.0f / 1000)));
                // Any exception while building or reporting the event is only printed.
                // inBackground has already been set by then.
                SeaHorseSdk.getEventsReportedApi().eventsReported("$AppEnd", object);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
}
