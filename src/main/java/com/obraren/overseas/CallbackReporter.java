/*
 * Pulls attribution events from the server, reports each one to Firebase and to either Adjust or
 * AppsFlyer, then acknowledges it. startReporting fetches the callback config first, and only when
 * callbackFlag is 1 does it start ReportScheduler, whose timer calls syncEvents repeatedly.
 * syncEvents compares each returned eventId with the ids kept in EventIdStore, and stores each new
 * id before reporting it, so ids already stored are skipped. The single instance, its API client
 * and the store are created on the first getInstance call and shared by every later caller.
 */
package com.obraren.overseas;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.iap.provider.util.PurchaseUtils;
import com.telredex.positive_sdk.core.AttributionWay;
import com.telredex.positive_sdk.core.SeaHorseSdk;
import com.telredex.utils.LogUtils;
import com.telredex.utils.sdkinfo.EssentialInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallbackReporter {
    private Context context;
    private AttributionCallbackApi api;
    private EventIdStore eventStore;
    /**
     * Created once; the Context from the first getInstance call is kept, and Context arguments
     * passed later are ignored.
     */
    private static CallbackReporter instance;
    private static final String TAG = "Tai_Chi";

    private CallbackReporter(Context context) {
        this.context = context;
        api = new AttributionCallbackApi(context);
        eventStore = EventIdStore.getInstance(context);
    }

    public static synchronized CallbackReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (CallbackReporter.class) {
                if (instance == null)
                    instance = new CallbackReporter(context);

            }
        }
        return instance;
    }

    /**
     * A failed config request also reaches this check, so polling stays stopped; each call that
     * sees enabled starts another timer in ReportScheduler.
     */
    public void startReporting() {
        fetchCallbackConfig((config)->{
            if (config.enabled) {
                ReportScheduler.getInstance().start(context);
            }
        });
    }

    /**
     * Sends the event with a payload of the value string and a fixed USD currency; any exception
     * is printed and swallowed, so syncEvents still goes on to the ad-network report and the ack.
     */
    public void reportFirebaseEvent(String event, String value) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("value", value);
            jsonObject.put("currency", "USD");
            SeaHorseSdk.getFirebaseAnalytics().eventsReported(event, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both the success and failure paths hand the callback a CallbackConfig, which defaults to not
     * enabled.
     */
    private void fetchCallbackConfig(ResultCallback callback) {
        api.queryConfig((s) -> {
            CallbackConfig config = new CallbackConfig();
            if (s != null) {
                // A reply with no data object still hands the callback a default config instead of
                // skipping it.
                JSONObject data = s.optJSONObject("data");
                if (data != null) {
                    // Only a callbackFlag of exactly 1 enables polling; a missing key reads as 0,
                    // and a reply such as {"callbackFlag":2} also stays disabled.
                    config.enabled = data.optInt("callbackFlag") == 1;
                    config.mediaSource = data.optString("mediaSource");
                    config.promotionPlatform = data.optString("promotionPlatform");
                }
            }
            callback.onResult(config);
        }, (s) -> {
            callback.onResult(new CallbackConfig());
        });
    }

    // 补发事件
    public void syncEvents() {
        api.queryEvents((s) -> {
            if (s != null) {
                try {
                    JSONObject data = s.optJSONObject("data");
                    if (data != null) {
                        JSONArray array = data.optJSONArray("events");
                        if (array != null) {
                            // Read once per response and checked against each item's eventId.
                            ArrayList<String> requestedEvents = eventStore.getEventIds();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.optJSONObject(i);
                                String eventId = item.optString("eventId");
                                if (!requestedEvents.contains(eventId)) {
                                    // The id is stored before any report is sent, so a later poll
                                    // skips it even if the reports or the ack below fail.
                                    eventStore.addEventId(eventId);
                                    String event = item.optString("event");
                                    String eventValue = item.optString("eventValue");
                                    reportFirebaseEvent(event, eventValue);
                                    trackAdEvent(event, eventValue);
                                    // The ack outcome only logs, and the event is not reported
                                    // again either way because its id is already stored.
                                    ackEvent(eventId);
                                } else {
                                    LogUtils.INSTANCE.d(TAG, "Duplicate eventId");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, (s) -> {

        });
    }

    // 对接第三方埋点
    public void trackAdEvent(String event, String value) {
        // 获取是否为测试设备
        boolean isTestDevice = PurchaseUtils.Companion.getGET_INSTANCE().isTestDevice();
        // Test devices skip only Adjust and AppsFlyer; by this point syncEvents has already sent
        // the Firebase event, and it still stores and acks the id.
        if(isTestDevice){
            // 若此设备为测试设备，则不上报AD数据
            LogUtils.INSTANCE.d(TAG, "This is Test Device, not report AF/Adjust event");
            return;
        }

        // Any attribution way other than Adjust goes to AppsFlyer.
        if (SeaHorseSdk.getAttributionWay() == AttributionWay.Adjust) {
            AdjustEvent adjustEvent = new AdjustEvent(event);
            // The value goes out as a string callback parameter, next to a fixed USD currency and
            // the user's distinct id.
            adjustEvent.addCallbackParameter("adjust_content", value);
            adjustEvent.addCallbackParameter("adjust_currency", "USD");
            adjustEvent.addCallbackParameter("event_customer_user_id", EssentialInfo.INSTANCE.getDistinctId());
            Adjust.trackEvent(adjustEvent);
        } else {
            Map<String, Object> data = new HashMap<>();
            data.put("af_content", value);
            data.put("af_currency", "USD");
            AppsFlyerLib.getInstance().logEvent(context, event, data);
        }
    }

    /**
     * Both outcomes only log, and the caller gets no result back.
     */
    public void ackEvent(String eventId) {
        api.ackEvent(eventId, (s) -> {
            LogUtils.INSTANCE.d(TAG, "TaiChi event ack successful!");
        }, (s) -> {
            LogUtils.INSTANCE.d(TAG, "TaiChi event ack error!");
        });
    }

    /**
     * Receives the parsed config; config.enabled decides whether polling starts.
     */
    public interface ResultCallback {
        void onResult(CallbackConfig config);
    }
}
