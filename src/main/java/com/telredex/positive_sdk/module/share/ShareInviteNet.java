package com.telredex.positive_sdk.module.share;

import android.app.Activity;

/**
 * Invites: the invite link shared by AppsFlyer, and the counts of invited users and their coins.
 */
public interface ShareInviteNet {
    void getInviteIntegralCount(String sysCode, ShareNetListener listener);

    void getInviteIntegralCountByDate(String sysCode, String startDate, String endDate, ShareNetListener listener);

    void getInviteUserCount(ShareNetListener listener);

    void getInviteUserCountByDate(String startDate, String endDate, ShareNetListener listener);

    void share(Activity activity, String link, String title, String text, ShareNetListener listener);
}
