// Stand-in for the AppsFlyer SDK: ShareInviteHelper, which makes invite-link generators from the
// link template set on AppsFlyerLib and keeps each logged invite in LOGGED_INVITES.
package com.appsflyer.share;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ShareInviteHelper {

    /** One logInvite call. */
    public static final class LoggedInvite {
        public final String channel;
        public final Map<String, String> parameters;

        LoggedInvite(String channel, Map<String, String> parameters) {
            this.channel = channel;
            this.parameters = parameters;
        }
    }

    public static final List<LoggedInvite> LOGGED_INVITES = Collections.synchronizedList(new ArrayList<>());

    private ShareInviteHelper() {
    }

    public static LinkGenerator generateInviteUrl(Context context) {
        return new LinkGenerator(AppsFlyerLib.getInstance().getAppInviteOneLink());
    }

    public static void logInvite(Context context, String channel, Map<String, String> parameters) {
        LOGGED_INVITES.add(new LoggedInvite(channel,
                parameters != null ? new LinkedHashMap<>(parameters) : new LinkedHashMap<>()));
    }
}
