/*
 * Process-wide entry point that fetches a business config by code through one BizConfigService and
 * reduces the JSON reply to a string or an error message for a JsonConfigListener. The first
 * context passed to getInstance is the one kept; later contexts are ignored.
 */
package com.obraren.overseas;

import android.content.Context;

import com.telredex.network.NetRequest;
import com.telredex.positive_sdk.module.jsonconfig.JsonConfigListener;

import org.json.JSONObject;

public class BizConfigManager {

    private Context context;
    private static BizConfigManager instance;
    private BizConfigService service;

    private BizConfigManager(Context context) {
        this.context = context;
        this.service = new BizConfigService(context);
    }

    public static synchronized BizConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BizConfigManager.class) {
                if (instance == null) {
                    instance = new BizConfigManager(context);
                }
            }
        }
        return instance;
    }

    public void fetchConfig(String bizCode, JsonConfigListener listener) {
        this.service.requestConfig(bizCode, new NetRequest.NetRequestSuccess() {
            @Override
            public void onSuccess(JSONObject response) {
                // Success needs both data and data.config; e.g. a reply whose data.config is an
                // object yields that object's JSON text, because optString turns a nested value
                // into its string form.
                if (response != null && response.has("data")) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null && data.has("config")) {
                        listener.success(data.optString("config"));
                    } else {
                        listener.failure("the returned config is null");
                    }
                } else {
                    listener.failure("the returned data is null");
                }
            }
        }, new NetRequest.NetRequestFailure() {
            @Override
            public void onFailure(JSONObject response) {
                // The server's msg is forwarded when present, otherwise a fixed text; listener is
                // used without a null check.
                if (response != null && response.has("msg")) {
                    listener.failure(response.optString("msg"));
                } else {
                    listener.failure("the returned failure msg is null");
                }
            }
        });
    }
}
