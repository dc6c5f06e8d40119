/*
 * Builds network requests against three endpoints of the service named by getFunName: one reads
 * the callback config, one reads pending events, and one acknowledges a single event by id. Each
 * method fills a NetRequest builder with a URL from getUrl, a JSON body and the caller's success
 * and failure callbacks, then passes the builder to the inherited request method. CallbackReporter
 * chains these calls: config first, then events, then an ack for each handled event.
 */
package com.obraren.overseas;

import android.content.Context;
import android.text.TextUtils;

import com.telredex.network.NetRequest;
import com.telredex.network.NetSever;

import org.json.JSONException;
import org.json.JSONObject;

public final class AttributionCallbackApi extends NetSever {
    private final String configPath = "/api/cb/queryConfig";
    private final String eventsPath = "/api/cb/queryEvents";
    private final String ackPath = "/api/cb/ack";

    @Override
    protected String getFunName() {
        return "/overseas_attribution_callback_service";
    }

    public AttributionCallbackApi(Context context) {
        super(context);
    }

    /**
     * Only the config query sets a retry count of 3; the events and ack queries keep whatever the
     * builder uses by default.
     */
    public void queryConfig(NetRequest.NetRequestSuccess success, NetRequest.NetRequestFailure fail) {
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
        builder.setUrl(this.getUrl(configPath))
                .setRequestData(new JSONObject());
        builder.setSuccess(success).setFail(fail);
        builder.setRetry(3);
        request(builder, true);
    }

    public void queryEvents(NetRequest.NetRequestSuccess success, NetRequest.NetRequestFailure fail) {
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
        builder.setUrl(this.getUrl(eventsPath))
                .setRequestData(new JSONObject());
        builder.setSuccess(success).setFail(fail);
        request(builder, true);
    }

    /**
     * A null or empty eventId returns before any request is built, so neither the success nor the
     * failure callback ever fires.
     */
    public void ackEvent(String eventId, NetRequest.NetRequestSuccess success, NetRequest.NetRequestFailure fail) {
        if (TextUtils.isEmpty(eventId))
            return;
        JSONObject jsonObject = new JSONObject();
        // With a constant key and a String value this put is not expected to throw, so the body
        // always carries eventId.
        try {
            jsonObject.put("eventId", eventId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
        builder.setUrl(this.getUrl(ackPath))
                .setRequestData(jsonObject);
        builder.setSuccess(success).setFail(fail);
        request(builder, true);
    }
}
