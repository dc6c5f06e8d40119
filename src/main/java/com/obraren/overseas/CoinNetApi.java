/*
 * Asks the coin service for a user's coin totals through the NetSever base class. Each method puts
 * the sub-system code, plus a date range for the daily totals, into a JSON body. It then builds a
 * request for one path with the caller's callbacks and sends it without setting a retry count.
 */
package com.obraren.overseas;

import android.content.Context;

import com.telredex.network.NetRequest;
import com.telredex.network.NetSever;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinNetApi extends NetSever {

    private static final String coinSumPath = "/api/coin/business/getUserCoinSum";
    private static final String dayCoinSumPath = "/api/coin/business/getUserDayCoinSum";

    /**
     * The constructor is protected, so instances can only be created from this package or from
     * subclasses.
     */
    protected CoinNetApi(Context context) {
        super(context);
    }

    public void getUserCoinSum(String sysCode,
                               NetRequest.NetRequestSuccess success,
                               NetRequest.NetRequestFailure fail) {
        JSONObject object = new JSONObject();
        // Building and sending both sit inside the try. A JSONException from put therefore skips
        // the request, and neither callback runs.
        try {
            object.put("syscode", sysCode);

            NetRequest.NetRequestBuilder requestBuilder = new NetRequest.NetRequestBuilder();
            requestBuilder.setUrl(this.getUrl(coinSumPath))
                    .setRequestData(object);
            requestBuilder.setSuccess(success)
                    .setFail(fail);
            this.request(requestBuilder);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param sysCode   子系统码
     * @param startDate 开始日期
     * @param endDate   结束
     */
    public void getUserDayCoinSum(String sysCode, String startDate, String endDate, NetRequest.NetRequestSuccess success, NetRequest.NetRequestFailure fail) {
        JSONObject object = new JSONObject();
        // Catches Exception rather than JSONException. Any error while building or sending the
        // request is printed and swallowed, and no callback is called.
        try {
            object.put("syscode", sysCode);
            object.put("startDate", startDate);
            object.put("endDate", endDate);

            NetRequest.NetRequestBuilder requestBuilder = new NetRequest.NetRequestBuilder();
            requestBuilder.setUrl(getUrl(dayCoinSumPath))
                    .setRequestData(object);
            requestBuilder.setSuccess(success)
                    .setFail(fail);
            this.request(requestBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Names the coin service, which is separate from the account service that AccountNetApi and
     * InviteNetApi use.
     */
    @Override
    protected String getFunName() {
        return "/overseas_coin_service";
    }
}
