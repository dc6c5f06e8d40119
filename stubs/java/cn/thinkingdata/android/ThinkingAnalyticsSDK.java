// Stand-in for the ThinkingData analytics SDK: ThinkingAnalyticsSDK. Nothing is sent anywhere;
// every event and user-property call is kept in RECORDS, with the super properties, dynamic super
// properties, identity and account id in effect at the time.
package cn.thinkingdata.android;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThinkingAnalyticsSDK {

    public enum AutoTrackEventType { APP_INSTALL, APP_START, APP_END, APP_CRASH }

    /** Supplies properties added to every event at the moment it is tracked. */
    public interface DynamicSuperPropertiesTracker {
        JSONObject getDynamicSuperProperties();
    }

    /** One recorded call: kind is "track", "track_first", "user_set" or "user_setOnce". */
    public static final class Record {
        public final String instanceName;
        public final String kind;
        public final String name;
        public final JSONObject properties;
        public final String distinctId;
        public final String accountId;
        public final long time;

        Record(String instanceName, String kind, String name, JSONObject properties,
               String distinctId, String accountId) {
            this.instanceName = instanceName;
            this.kind = kind;
            this.name = name;
            this.properties = properties;
            this.distinctId = distinctId;
            this.accountId = accountId;
            this.time = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return kind + " " + name + " " + properties;
        }
    }

    public static final List<Record> RECORDS = Collections.synchronizedList(new ArrayList<>());

    private static final String TAG = "ThinkingAnalyticsSDK";
    private static final Map<String, ThinkingAnalyticsSDK> INSTANCES = new HashMap<>();
    private static volatile boolean trackLog;

    private final TDConfig config;
    private final JSONObject superProperties = new JSONObject();
    private final JSONObject userProperties = new JSONObject();
    private final Map<String, Long> timedEvents = new HashMap<>();
    private final Set<String> firstCheckIds = new HashSet<>();
    private final Set<AutoTrackEventType> autoTrack = EnumSet.noneOf(AutoTrackEventType.class);
    private DynamicSuperPropertiesTracker dynamicTracker;
    private String distinctId;
    private String accountId;
    private boolean trackingEnabled = true;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public static void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    /** One instance per config; a null config gives null. */
    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        if (config == null) {
            return null;
        }
        synchronized (INSTANCES) {
            ThinkingAnalyticsSDK sdk = INSTANCES.get(config.name);
            if (sdk == null) {
                sdk = new ThinkingAnalyticsSDK(config);
                INSTANCES.put(config.name, sdk);
                log("instance " + config.name + " appId=" + config.appId + " url=" + config.serverUrl
                        + " mode=" + config.mode);
            }
            return sdk;
        }
    }

    public synchronized void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        if (eventTypes != null) {
            autoTrack.addAll(eventTypes);
        }
        log("auto track " + autoTrack);
    }

    public synchronized void identify(String identity) {
        distinctId = identity;
    }

    public synchronized void login(String loginId) {
        accountId = loginId;
    }

    public synchronized void enableTracking(boolean enabled) {
        trackingEnabled = enabled;
    }

    public synchronized void setDynamicSuperPropertiesTracker(DynamicSuperPropertiesTracker tracker) {
        dynamicTracker = tracker;
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        putAll(superProperties, properties);
    }

    public synchronized void timeEvent(String eventName) {
        if (eventName != null) {
            timedEvents.put(eventName, System.currentTimeMillis());
        }
    }

    public synchronized void track(String eventName, JSONObject properties) {
        if (!trackingEnabled || eventName == null) {
            return;
        }
        record("track", eventName, eventProperties(eventName, properties));
    }

    /** Kept only the first time its check id (or, without one, the identity) is seen. */
    public synchronized void track(TDFirstEvent event) {
        if (!trackingEnabled || event == null || event.eventName == null) {
            return;
        }
        // Without a check id, this stub keys on the identity set by identify, or the text "null"
        // before one is set; the real SDK falls back to the device id.
        String checkId = event.firstCheckId != null ? event.firstCheckId : String.valueOf(distinctId);
        // Repeats are dropped here, on the device, and never recorded; the real SDK sends every
        // first event and leaves it to the receiving server to keep only the first.
        if (!firstCheckIds.add(event.eventName + "|" + checkId)) {
            log("first event " + event.eventName + " already tracked for " + checkId);
            return;
        }
        JSONObject props = eventProperties(event.eventName, event.properties);
        putQuietly(props, "first_check_id", checkId);
        record("track_first", event.eventName, props);
    }

    public synchronized void user_set(JSONObject properties) {
        if (!trackingEnabled || properties == null) {
            return;
        }
        putAll(userProperties, properties);
        record("user_set", null, copy(properties));
    }

    public synchronized void user_setOnce(JSONObject properties) {
        if (!trackingEnabled || properties == null) {
            return;
        }
        JSONObject accepted = new JSONObject();
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Only keys this instance has already set are checked; in the real SDK the receiving
            // server decides which set-once values to keep.
            if (!userProperties.has(key)) {
                putQuietly(userProperties, key, properties.opt(key));
                putQuietly(accepted, key, properties.opt(key));
            }
        }
        record("user_setOnce", null, accepted);
    }

    /** Super properties, then dynamic ones, then the event's own; a timed event gets its duration. */
    private JSONObject eventProperties(String eventName, JSONObject properties) {
        JSONObject props = copy(superProperties);
        if (dynamicTracker != null) {
            putAll(props, dynamicTracker.getDynamicSuperProperties());
        }
        putAll(props, properties);
        Long start = timedEvents.remove(eventName);
        if (start != null) {
            putQuietly(props, "duration", (System.currentTimeMillis() - start) / 1000.0);
        }
        return props;
    }

    private void record(String kind, String name, JSONObject properties) {
        Record r = new Record(config.name, kind, name, properties, distinctId, accountId);
        RECORDS.add(r);
        log(r.toString());
    }

    private static JSONObject copy(JSONObject source) {
        JSONObject target = new JSONObject();
        putAll(target, source);
        return target;
    }

    private static void putAll(JSONObject target, JSONObject source) {
        if (source == null) {
            return;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            putQuietly(target, key, source.opt(key));
        }
    }

    private static void putQuietly(JSONObject target, String key, Object value) {
        try {
            target.put(key, value);
        } catch (JSONException e) {
            log("dropped property " + key + ": " + e.getMessage());
        }
    }

    private static void log(String message) {
        if (trackLog) {
            Log.d(TAG, message);
        }
    }
}
