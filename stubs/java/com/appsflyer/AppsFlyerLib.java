// Stand-in for the AppsFlyer SDK: AppsFlyerLib. No server is reached. start() hands the listener
// given to init() the conversion data of this install on the main looper: organic unless
// setNextConversionNonOrganic said otherwise, is_first_launch true on the first start in the
// process, install_time the time this process first used the SDK. logEvent keeps each event in
// LOGGED_EVENTS.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class AppsFlyerLib {

    /** One logEvent call. */
    public static final class LoggedEvent {
        public final String name;
        public final Map<String, Object> values;
        public final String customerUserId;

        LoggedEvent(String name, Map<String, Object> values, String customerUserId) {
            this.name = name;
            this.values = values;
            this.customerUserId = customerUserId;
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }

    /**
     * Not part of AppsFlyer's API. Events go only into this list, and none is sent anywhere,
     * whereas AppsFlyer reports in-app events to its servers.
     */
    public static final List<LoggedEvent> LOGGED_EVENTS = Collections.synchronizedList(new ArrayList<>());

    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private static String nextMediaSource;
    private static String nextCampaign;

    private final long installTimeMillis = System.currentTimeMillis();
    private boolean collectAndroidId = true;
    private String androidIdData;
    private boolean collectImei = true;
    private boolean debugLog;
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private String customerUserId;
    private String appInviteOneLink;
    private int starts;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * Test hook, not part of the SDK surface: the next conversion delivered by start() is
     * non-organic, from this media source and campaign.
     */
    public static synchronized void setNextConversionNonOrganic(String mediaSource, String campaign) {
        nextMediaSource = mediaSource;
        nextCampaign = campaign;
    }

    /**
     * Here the collect flags and the Android ID only appear in the debug log. In AppsFlyer they
     * decide which device identifiers are sent.
     */
    public synchronized void setCollectAndroidID(boolean collect) {
        collectAndroidId = collect;
    }

    public synchronized void setAndroidIdData(String androidId) {
        androidIdData = androidId;
    }

    public synchronized void setCollectIMEI(boolean collect) {
        collectImei = collect;
    }

    public synchronized void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public synchronized AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        debug("init devKey=" + key);
        return this;
    }

    public synchronized void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void start(Context context) {
        final AppsFlyerConversionListener listener;
        final Map<String, Object> data = new LinkedHashMap<>();
        final String error;
        synchronized (this) {
            listener = conversionListener;
            starts++;
            if (devKey == null || devKey.isEmpty()) {
                error = "dev key is missing; call init first";
            } else {
                error = null;
                String mediaSource;
                String campaign;
                synchronized (AppsFlyerLib.class) {
                    mediaSource = nextMediaSource;
                    campaign = nextCampaign;
                    nextMediaSource = null;
                    nextCampaign = null;
                }
                if (mediaSource == null) {
                    data.put("af_status", "Organic");
                } else {
                    data.put("af_status", "Non-organic");
                    data.put("media_source", mediaSource);
                    data.put("campaign", campaign != null ? campaign : "");
                }
                // The start count lives in memory only, so a new process reports a first launch
                // again. AppsFlyer reports a first launch only once per install, across restarts.
                data.put("is_first_launch", starts == 1);
                data.put("install_time", formatUtc(installTimeMillis));
            }
            debug("start #" + starts + " customerUserId=" + customerUserId
                    + " collectAndroidId=" + collectAndroidId + (androidIdData != null ? " (id set)" : "")
                    + " collectImei=" + collectImei);
        }
        if (listener == null) {
            Log.w(TAG, "start: no conversion listener registered");
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (error != null) {
            main.post(() -> listener.onConversionDataFail(error));
        } else {
            main.post(() -> listener.onConversionDataSuccess(data));
        }
    }

    /**
     * A null event name is dropped without any callback or log line.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (eventName == null) {
            return;
        }
        Map<String, Object> values = eventValues != null ? new LinkedHashMap<>(eventValues) : new LinkedHashMap<>();
        LoggedEvent event;
        synchronized (this) {
            event = new LoggedEvent(eventName, values, customerUserId);
        }
        LOGGED_EVENTS.add(event);
        debug("event " + event);
    }

    public synchronized void setAppInviteOneLink(String oneLink) {
        appInviteOneLink = oneLink;
    }

    /** The link template set by setAppInviteOneLink, read by the share package. */
    public synchronized String getAppInviteOneLink() {
        return appInviteOneLink;
    }

    private static String formatUtc(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private void debug(String message) {
        if (debugLog) {
            Log.d(TAG, message);
        }
    }
}
