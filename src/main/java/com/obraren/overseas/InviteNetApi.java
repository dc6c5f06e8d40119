/*
 * Asks the account service, the same service AccountNetApi uses, for invitation counts.
 * getInvitedCount sends an empty JSON body, and getInvitedDayCount sends a start and end date.
 * Both attach the caller's callbacks and send through the one-argument request without a retry
 * count.
 */
package com.obraren.overseas;

import android.content.Context;

import com.telredex.network.NetRequest;
import com.telredex.network.NetSever;

import org.json.JSONObject;

public class InviteNetApi extends NetSever {
    private static final String invitedCountPath = "/api/account/invited/count";
    private static final String invitedDayCountPath = "/api/account/invited/dayCount";

    protected InviteNetApi(Context context) {
        super(context);
    }


    public void getInvitedCount(NetRequest.NetRequestSuccess success, NetRequest.NetRequestFailure fail) {
        NetRequest.NetRequestBuilder requestBuilder = new NetRequest.NetRequestBuilder();
        requestBuilder.setUrl(this.getUrl(invitedCountPath))
                .setRequestData(new JSONObject());
        requestBuilder.setSuccess(success)
                .setFail(fail);
        this.request(requestBuilder);
    }

    /**
     *
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @param success request回调
     * @param fail request回调
     */
    public void getInvitedDayCount(String startDate, String endDate,
                                   NetRequest.NetRequestSuccess success,
                                   NetRequest.NetRequestFailure fail) {
        JSONObject object = new JSONObject();
        // Any exception while building or sending is printed, and neither callback runs.
        try {
            object.put("startDate", startDate);
            object.put("endDate", endDate);

            NetRequest.NetRequestBuilder requestBuilder = new NetRequest.NetRequestBuilder();
            requestBuilder.setUrl(this.getUrl(invitedDayCountPath))
                    .setRequestData(object);
            requestBuilder.setSuccess(success)
                    .setFail(fail);
            this.request(requestBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected String getFunName() {
        return "/overseas_account_service";
    }

}
