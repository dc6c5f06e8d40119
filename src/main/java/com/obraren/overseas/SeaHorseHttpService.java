/*
 * Thin NetSever client that posts a JSON body to a full URL and forwards the raw reply to an
 * HttpsRequestListener.
 */
package com.obraren.overseas;

import android.content.Context;

import com.telredex.network.NetRequest;
import com.telredex.network.NetSever;
import com.telredex.positive_sdk.module.support.https.HttpsRequestListener;

import org.json.JSONObject;

public class SeaHorseHttpService extends NetSever {
    public SeaHorseHttpService(Context context) {
        super(context);
    }

    @Override
    protected String getFunName() {
        // postWithRetry uses the url as given and never calls getUrl.
        return "";
    }

    public void postWithRetry(String url, JSONObject jsonObject, boolean encrypt, HttpsRequestListener listener) {
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
        builder.setUrl(url).setRequestData(jsonObject);
        // Both reply callbacks pass the response object straight through, so listener must not be
        // null.
        builder.setSuccess(response -> listener.requestSuccess(response))
                .setFail(response -> listener.requestFailure(response));
        // Up to 3 retries. encrypt picks the request(builder, true) overload; otherwise the
        // one-argument form is used.
        builder.setRetry(3);

        if (encrypt) {
            request(builder, true);
        } else {
            request(builder);
        }
    }
}
