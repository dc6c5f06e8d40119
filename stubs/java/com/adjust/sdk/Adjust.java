// Stand-in for the Adjust SDK: the Adjust entry point. No server is reached. After initSdk the
// attribution is an organic install (unless setNextAttribution said otherwise) built from the
// config; it goes to the config's attribution-changed listener and to every getAttribution
// caller, on the main looper. getAdid answers with an id made once per process. Events, sharing
// settings and global callback parameters are kept in the public static collections below.
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Adjust {

    public static final List<AdjustEvent> TRACKED_EVENTS = Collections.synchronizedList(new ArrayList<>());
    public static final List<AdjustThirdPartySharing> THIRD_PARTY_SHARINGS =
            Collections.synchronizedList(new ArrayList<>());
    public static final Map<String, String> GLOBAL_CALLBACK_PARAMETERS =
            Collections.synchronizedMap(new LinkedHashMap<>());

    private static final String TAG = "Adjust";
    private static final String ADID = UUID.randomUUID().toString().replace("-", "");

    private static final Object LOCK = new Object();
    private static AdjustConfig config;
    private static AdjustAttribution attribution;
    private static final List<OnAttributionReadListener> pendingAttributionReads = new ArrayList<>();
    private static final List<OnAdidReadListener> pendingAdidReads = new ArrayList<>();
    private static String nextNetwork;
    private static String nextCampaign;

    private Adjust() {
    }

    /**
     * Test hook, not part of the SDK surface: the next initSdk attributes the install to this
     * network and campaign instead of organic.
     */
    public static void setNextAttribution(String network, String campaign) {
        synchronized (LOCK) {
            nextNetwork = network;
            nextCampaign = campaign;
        }
    }

    /** Starts once per process; a null config, an empty app token or a second call is ignored. */
    public static void initSdk(AdjustConfig adjustConfig) {
        final AdjustAttribution result;
        final List<OnAttributionReadListener> attributionReads;
        final List<OnAdidReadListener> adidReads;
        synchronized (LOCK) {
            if (adjustConfig == null || adjustConfig.appToken == null || adjustConfig.appToken.isEmpty()) {
                Log.e(TAG, "initSdk: missing config or app token");
                return;
            }
            if (config != null) {
                Log.w(TAG, "initSdk: already started");
                return;
            }
            config = adjustConfig;
            attribution = buildAttribution(adjustConfig);
            nextNetwork = null;
            nextCampaign = null;
            result = attribution;
            attributionReads = new ArrayList<>(pendingAttributionReads);
            adidReads = new ArrayList<>(pendingAdidReads);
            pendingAttributionReads.clear();
            pendingAdidReads.clear();
        }
        verbose("started, environment=" + adjustConfig.environment + ", network=" + result.network);
        final OnAttributionChangedListener changed = adjustConfig.onAttributionChangedListener;
        if (changed != null) {
            post(() -> changed.onAttributionChanged(result));
        }
        for (OnAttributionReadListener l : attributionReads) {
            post(() -> l.onAttributionRead(result));
        }
        for (OnAdidReadListener l : adidReads) {
            post(() -> l.onAdidRead(ADID));
        }
    }

    /** Answers once the SDK has started; earlier calls wait for initSdk. */
    public static void getAttribution(OnAttributionReadListener listener) {
        if (listener == null) {
            return;
        }
        final AdjustAttribution result;
        synchronized (LOCK) {
            if (attribution == null) {
                pendingAttributionReads.add(listener);
                return;
            }
            result = attribution;
        }
        post(() -> listener.onAttributionRead(result));
    }

    /** Answers once the SDK has started; earlier calls wait for initSdk. */
    public static void getAdid(OnAdidReadListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (LOCK) {
            if (config == null) {
                pendingAdidReads.add(listener);
                return;
            }
        }
        post(() -> listener.onAdidRead(ADID));
    }

    public static void addGlobalCallbackParameter(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        GLOBAL_CALLBACK_PARAMETERS.put(key, value);
    }

    public static void trackEvent(AdjustEvent event) {
        if (event == null || event.eventToken == null || event.eventToken.isEmpty()) {
            Log.e(TAG, "trackEvent: missing event or event token");
            return;
        }
        TRACKED_EVENTS.add(event);
        verbose("event " + event);
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
        if (sharing == null) {
            return;
        }
        THIRD_PARTY_SHARINGS.add(sharing);
        verbose("third-party sharing " + sharing);
    }

    public static void onResume() {
        verbose("resumed");
    }

    public static void onPause() {
        verbose("paused");
    }

    private static AdjustAttribution buildAttribution(AdjustConfig cfg) {
        AdjustAttribution a = new AdjustAttribution();
        String network = nextNetwork != null && !nextNetwork.isEmpty() ? nextNetwork : "Organic";
        String campaign = nextCampaign != null ? nextCampaign : "";
        a.network = network;
        a.campaign = campaign;
        a.adgroup = "";
        a.creative = "";
        a.clickLabel = "";
        a.trackerName = campaign.isEmpty() ? network : network + "::" + campaign;
        a.trackerToken = UUID.nameUUIDFromBytes((cfg.appToken + "|" + a.trackerName)
                .getBytes(StandardCharsets.UTF_8)).toString().substring(0, 6);
        a.adid = ADID;
        if (cfg.costDataInAttribution) {
            a.costType = "";
            a.costAmount = 0.0;
            a.costCurrency = "";
        }
        return a;
    }

    private static void verbose(String message) {
        AdjustConfig cfg = config;
        if (cfg != null && cfg.logLevel == LogLevel.VERBOSE) {
            Log.v(TAG, message);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
