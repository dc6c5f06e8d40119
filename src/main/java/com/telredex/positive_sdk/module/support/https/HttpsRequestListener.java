/*
 * Callback for an HTTPS request; both outcomes receive a JSON response.
 */
package com.telredex.positive_sdk.module.support.https;

import org.json.JSONObject;

public interface HttpsRequestListener {
    void requestSuccess(JSONObject response);

    void requestFailure(JSONObject response);
}
