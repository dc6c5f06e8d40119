// Stand-in for the AppsFlyer SDK: LinkGenerator. generateLink appends the channel (as af_channel)
// and the added parameters, URL-encoded, to the link template and answers on the main looper;
// with no template it answers with an error.
package com.appsflyer.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.CreateOneLinkHttpTask;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class LinkGenerator {

    private final String baseLink;
    private String channel;
    private final Map<String, String> parameters = new LinkedHashMap<>();

    LinkGenerator(String baseLink) {
        this.baseLink = baseLink;
    }

    public LinkGenerator setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    /** Null keys or values are dropped; a repeated key keeps the last value. */
    public LinkGenerator addParameter(String key, String value) {
        if (key != null && value != null) {
            parameters.put(key, value);
        }
        return this;
    }

    public void generateLink(Context context, CreateOneLinkHttpTask.ResponseListener listener) {
        if (listener == null) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (baseLink == null || baseLink.trim().isEmpty()) {
            main.post(() -> listener.onResponseError("no invite link template set"));
            return;
        }
        Map<String, String> query = new LinkedHashMap<>();
        if (channel != null) {
            query.put("af_channel", channel);
        }
        query.putAll(parameters);
        String base = baseLink.trim();
        StringBuilder link = new StringBuilder(base);
        char separator = base.indexOf('?') >= 0 ? '&' : '?';
        if (base.endsWith("?") || base.endsWith("&")) {
            separator = 0;
        }
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (separator != 0) {
                link.append(separator);
            }
            link.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            separator = '&';
        }
        String result = link.toString();
        main.post(() -> listener.onResponse(result));
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
