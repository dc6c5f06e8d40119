/*
 * Reads and writes the game's restore values through the SDK's network layer on Unity's behalf.
 * getData and setData share one post path that differ only in the endpoint and in whether a value
 * is sent. Each post builds a fresh helper on the application context, sends a JSON body and
 * relays the outcome to the callIdentifier Unity gave.
 */
package com.unity3d.player.utils;

import android.content.Context;

import com.obraren.overseas.SdkConstants;
import com.telredex.network.NetRequest;
import com.telredex.network.NetSever;
import com.unity3d.player.UnityPlayerApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Restore data for Unity: the game's values, kept on the SDK's server per user and key. Replies
 * go to Unity as "1|value" or "0||message".
 */
public class OpenSDKHttpHelper extends NetSever {
    private static final String GET_DATA_PATH = "/api/restore/getData";
    private static final String SET_DATA_PATH = "/api/restore/setData";

    private OpenSDKHttpHelper(Context context) {
        super(context);
    }

    @Override
    protected String getFunName() {
        return SdkConstants.COMMON_SERVICE;
    }

    public static void getData(String key, String callIdentifier) {
        post(GET_DATA_PATH, key, null, callIdentifier);
    }

    public static void setData(String key, String value, String callIdentifier) {
        post(SET_DATA_PATH, key, value, callIdentifier);
    }

    private static void post(String path, String key, String value, String callIdentifier) {
        // A new helper per request, on the application context, so no activity is held.
        OpenSDKHttpHelper helper = new OpenSDKHttpHelper(UnityPlayerApplication.getApplication());
        JSONObject data = new JSONObject();
        try {
            data.put("key", key);
            // putOpt skips a null value, so getData sends only the key.
            data.putOpt("value", value);
        } catch (JSONException e) {
            // The reply uses the same "0||message" form as a server failure, so Unity sees a
            // single error shape.
            OpenSDKUnityHelper.unityCallBack(callIdentifier, "0||" + e.getMessage());
            return;
        }
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder()
                .setUrl(helper.getUrl(path))
                .setRequestData(data)
                .setSuccess(json -> OpenSDKUnityHelper.unityCallBack(callIdentifier,
                        "1|" + json.optJSONObject("data").optString("value")))
                .setFail(json -> OpenSDKUnityHelper.unityCallBack(callIdentifier, "0||" + json.optString("msg")));
        helper.request(builder, true);
    }
}
