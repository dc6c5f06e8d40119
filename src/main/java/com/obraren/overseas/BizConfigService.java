/*
 * Posts a config lookup for one business code to the common service, with three retries.
 */
package com.obraren.overseas;

import android.content.Context;

import com.telredex.network.NetRequest;
import com.telredex.network.NetSever;

import org.json.JSONObject;

/**
 * 业务配置请求服务类
 */
public class BizConfigService extends NetSever {

    @Override
    protected String getFunName() {
        // Returned to NetSever as this service's name.
        return SdkConstants.COMMON_SERVICE;
    }

    private final String path = "/api/cfg/getBizConfig";

    public BizConfigService(Context context) {
        super(context);
    }

    /**
     * The body holds only bizCode; if building or sending throws, the error is printed and neither
     * callback is ever called.
     */
    public void requestConfig(String bizCode, NetRequest.NetRequestSuccess success, NetRequest.NetRequestFailure failure) {
        JSONObject json = new JSONObject();
        try {
            json.put("bizCode", bizCode);

            NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
            builder.setUrl(getUrl(path)).setRequestData(json);
            builder.setSuccess(success).setFail(failure);
            builder.setRetry(3);
            request(builder, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
