/*
 * Implements the share and invite queries of ShareInviteNet as one shared instance. Each of the
 * four count queries checks the login state first, then calls CoinNetApi or InviteNetApi. On
 * success the listener gets the reply's data as JSON text, and on failure its msg. share builds an
 * AppsFlyer invite link carrying the user's invite code, then opens the system share chooser with
 * the text and link.
 */
package com.obraren.overseas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.telredex.network.NetRequest;
import com.telredex.positive_sdk.core.SeaHorseSdk;
import com.telredex.positive_sdk.module.share.ShareInviteNet;
import com.telredex.positive_sdk.module.share.ShareNetListener;
import com.safedk.android.utils.Logger;

import org.json.JSONObject;

/**
 * 分享邀请网络请求实现
 */
public class InviteShareNetImpl implements ShareInviteNet {

    /**
     * The first context given to getInstance is kept for the life of the instance and used for the
     * login check.
     */
    private Context context;
    private static volatile ShareInviteNet instance;
    private CoinNetApi coinApi;
    private InviteNetApi inviteApi;

    private InviteShareNetImpl(Context context) {
        this.context = context;
        coinApi = new CoinNetApi(context);
        inviteApi = new InviteNetApi(context);
    }

    public static synchronized ShareInviteNet getInstance(Context context) {
        if (instance == null) {
            synchronized (InviteShareNetImpl.class) {
                if (instance == null) {
                    instance = new InviteShareNetImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void getInviteIntegralCount(String sysCode, ShareNetListener listener) {
        // When logged out the listener fails at once with a fixed message and no request is made;
        // the other three queries follow the same rule.
        if (!isLoggedIn()) {
            listener.failure("查询单用户累计分红积分数接口错误：请先登录");
            return;
        }

        // The totals queries read data as an object, the by-date queries read it as an array.
        coinApi.getUserCoinSum(sysCode, new NetRequest.NetRequestSuccess() {
            @Override
            public void onSuccess(JSONObject response) {
                // 单用户累计积分数返回值
                listener.success(response.optJSONObject("data").toString());
            }
        }, new NetRequest.NetRequestFailure() {
            @Override
            public void onFailure(JSONObject response) {
                // optString yields an empty string when msg is absent, so the listener then fails
                // with no text.
                listener.failure(response.optString("msg"));
            }
        });
    }

    @Override
    public void getInviteIntegralCountByDate(String sysCode, String startDate, String endDate, ShareNetListener listener) {
        if (!isLoggedIn()) {
            listener.failure("查询单用户某日获得分红积分数接口错误：请先登录");
            return;
        }

        // startDate and endDate are passed on as given.
        coinApi.getUserDayCoinSum(sysCode, startDate, endDate, new NetRequest.NetRequestSuccess() {
            @Override
            public void onSuccess(JSONObject response) {
                listener.success(response.optJSONArray("data").toString());
            }
        }, new NetRequest.NetRequestFailure() {
            @Override
            public void onFailure(JSONObject response) {
                listener.failure(response.optString("msg"));
            }
        });
    }

    @Override
    public void getInviteUserCount(ShareNetListener listener) {
        if (!isLoggedIn()) {
            listener.failure("查询单用户邀请的总人数接口错误：请先登录");
            return;
        }

        inviteApi.getInvitedCount(new NetRequest.NetRequestSuccess() {
            @Override
            public void onSuccess(JSONObject response) {
                listener.success(response.optJSONObject("data").toString());
            }
        }, new NetRequest.NetRequestFailure() {
            @Override
            public void onFailure(JSONObject response) {
                listener.failure(response.optString("msg"));
            }
        });
    }

    @Override
    public void getInviteUserCountByDate(String startDate, String endDate, ShareNetListener listener) {
        if (!isLoggedIn()) {
            listener.failure("查询单用户某日邀请的人数接口错误：请先登录");
            return;
        }

        inviteApi.getInvitedDayCount(startDate, endDate, new NetRequest.NetRequestSuccess() {
            @Override
            public void onSuccess(JSONObject response) {
                listener.success(response.optJSONArray("data").toString());
            }
        }, new NetRequest.NetRequestFailure() {
            @Override
            public void onFailure(JSONObject response) {
                listener.failure(response.optString("msg"));
            }
        });
    }

    @Override
    public void share(Activity activity, String link, String title, String text, ShareNetListener listener) {
        // The link argument is set as the invite one-link id before generating, so each call can
        // use a different one.
        AppsFlyerLib.getInstance().setAppInviteOneLink(link);
        LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(activity);
        linkGenerator.setChannel("invite");
        // The generated URL carries the invite channel and the current invite code as the
        // inviteCode parameter.
        linkGenerator.addParameter("inviteCode", SeaHorseSdk.getInviteCode());
        linkGenerator.generateLink(activity, new CreateOneLinkHttpTask.ResponseListener() {
            @Override
            public void onResponse(String shareUrl) {
                // Shared content is the text, a newline, then the generated URL; e.g. text "Join
                // me" gives two lines, the second being the link.
                String content = String.format("%s\n%s", text, shareUrl);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, content);

                // The chooser title is the title argument; the invite is logged and success
                // reported with an empty string after the chooser is started.
                startActivitySafely(activity, Intent.createChooser(intent, title));

                ShareInviteHelper.logInvite(activity, "invite", null);
                listener.success("");
            }

            @Override
            public void onResponseError(String s) {
                // The link service's error text goes straight to the listener and nothing is
                // shared.
                listener.failure(s);
            }

            // logs the call and skips a null intent
            public void startActivitySafely(Activity target, Intent startIntent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
                if (startIntent == null) {
                    return;
                }
                target.startActivity(startIntent);
            }
        });
    }

    /**
     * Reads the login state from OverseasSdkImpl on every call, so logging in later takes effect
     * on the next query.
     */
    private boolean isLoggedIn() {
        return OverseasSdkImpl.getInstance(context).isLoggedIn();
    }
}
