/*
 * Builds JSON request bodies for the account service and hands them to the NetSever base class,
 * which does the sending and runs the caller's success and failure callbacks. Each public method
 * fills a fresh JSONObject, points a NetRequestBuilder at one path through getUrl, attaches the
 * callbacks and calls request. Only login and uploadTransformInfo set a retry count, of 3, and
 * only login uses the two-argument request.
 */
package com.obraren.overseas;

import android.content.Context;
import android.text.TextUtils;

import com.telredex.network.NetRequest;
import com.telredex.network.NetSever;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountNetApi extends NetSever {
    private final String loginPath = "/v1/extra/login";
    private final String updateFieldsPath = "/api/account/updateFields";
    private final String uploadTransformPath = "/api/appsflyer/uploadTransformInfo";

    public AccountNetApi(Context context) {
        super(context);
    }


    public void login(NetRequest.NetRequestSuccess success, NetRequest.NetRequestFailure fail) {

        JSONObject object = new JSONObject();
        try {
            // Puts the device time zone ID, such as "Europe/Berlin", in the body. A JSONException
            // here is only printed, and the request is still sent.
            object.put("timezone", TimeZone.getDefault().getID());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetRequest.NetRequestBuilder requestBuilder = new NetRequest.NetRequestBuilder();

        requestBuilder.setUrl(this.getUrl(loginPath))
                .setRequestData(object);
        requestBuilder.setSuccess(success)
                .setFail(fail);
        requestBuilder.setRetry(3);
        // Only login passes true as the second argument to request. The other methods here use the
        // one-argument form.
        this.request(requestBuilder, true);
    }

    public void uploadTransformInfo(String jsonString, NetRequest.NetRequestSuccess success, NetRequest.NetRequestFailure fail) {

        // A null or empty string returns at once, so no request is made and neither callback is
        // ever invoked.
        if (TextUtils.isEmpty(jsonString)) return;

        JSONObject object = new JSONObject();
        try {
            // The conversion data goes in as a single string value, not as a nested JSON object.
            object.put("conversionInfo", jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetRequest.NetRequestBuilder requestBuilder = new NetRequest.NetRequestBuilder();

        requestBuilder.setUrl(this.getUrl(uploadTransformPath))
                .setRequestData(object);
        requestBuilder.setSuccess(success)
                .setFail(fail);
        requestBuilder.setRetry(3);

        this.request(requestBuilder);
    }

    public void updateDigitalUnionId(String digitalUnionId, NetRequest.NetRequestSuccess success, NetRequest.NetRequestFailure fail) {
        JSONObject object = new JSONObject();
        try {
            object.put("digitalUnionId", digitalUnionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetRequest.NetRequestBuilder requestBuilder = new NetRequest.NetRequestBuilder();

        requestBuilder.setUrl(this.getUrl(updateFieldsPath))
                .setRequestData(object);
        requestBuilder.setSuccess(success)
                .setFail(fail);
        // No setRetry call here, unlike the other two requests in this class.
        this.request(requestBuilder);
    }

    /**
     * Uses the same service name as InviteNetApi.
     */
    @Override
    protected String getFunName() {
        return "/overseas_account_service";
    }

}
