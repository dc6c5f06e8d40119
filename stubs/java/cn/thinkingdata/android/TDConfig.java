// Stand-in for the ThinkingData analytics SDK: TDConfig, the per-project configuration
// (app id, receiver URL, instance name, mode) handed to ThinkingAnalyticsSDK.sharedInstance.
package cn.thinkingdata.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class TDConfig {

    public enum ModeEnum { NORMAL, DEBUG }

    private static final Map<String, TDConfig> CONFIGS = new HashMap<>();

    final Context context;
    final String appId;
    final String serverUrl;
    final String name;
    volatile ModeEnum mode = ModeEnum.NORMAL;

    private TDConfig(Context context, String appId, String serverUrl, String name) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
        this.name = name;
    }

    /** One config per instance name (the app id when no name is given). */
    public static TDConfig getInstance(Context context, String appId, String serverUrl, String name) {
        String key = (name != null && !name.isEmpty()) ? name : appId;
        synchronized (CONFIGS) {
            TDConfig config = CONFIGS.get(key);
            if (config == null) {
                config = new TDConfig(context, appId, serverUrl, key);
                CONFIGS.put(key, config);
            }
            return config;
        }
    }

    public void setMode(ModeEnum mode) {
        if (mode != null) {
            this.mode = mode;
        }
    }
}
