/**
 * Stand-in for Shark's AdWorker: loads its configured ad sources in order and reports the first
 * that loads (a source loads when it has a placement id), logging which; show answers showed,
 * rewarded for a reward ad, finished, closed (see README).
 */
package com.obraren.shark.ad.adworker;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obraren.shark.ad.AdListener;
import com.obraren.shark.ad.adtype.SharkAdType;
import com.obraren.shark.ad.source.adsourcetype.SharkAdSourceType;
import com.obraren.shark.ad.source.bean.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

public class AdWorker {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final AdWorkerParams params;
    private AdListener listener;
    private AdInfo adInfo;
    private boolean loaded;

    public AdWorker(AdWorkerParams params) {
        this.params = params;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The ad that loaded, or null before any source has loaded. */
    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void load() {
        loaded = false;
        loadSource(0, new ArrayList<>());
    }

    private void loadSource(int index, List<String> failures) {
        main.post(() -> {
            List<AdSourceConfig> sources = params.adSourceConfig;
            if (sources == null || index >= sources.size()) {
                if (listener != null) listener.onAdLoadFailed(new ErrorInfo(-1, "no ad source loaded " + failures));
                return;
            }
            AdSourceConfig source = sources.get(index);
            if (source == null || source.adSourceType == null
                    || source.adPlacementId == null || source.adPlacementId.isEmpty()) {
                failures.add((source != null ? source.adSourceType : null) + ": no placement id");
                loadSource(index + 1, failures);
                return;
            }
            adInfo = new AdInfo(source.adSourceType, source.adPlacementId,
                    params.adType == SharkAdType.REWARD ? 0.012 : 0.008);
            loaded = true;
            Log.i("AdWorker", "loaded " + adInfo);
            if (listener != null) listener.onAdLoaded();
        });
    }

    public void show(Activity activity) {
        if (!loaded) {
            main.post(() -> {
                if (listener != null) listener.onAdShowFailed(new ErrorInfo(-1, "no ad is loaded"));
            });
            return;
        }
        loaded = false;
        AdListener l = listener;
        main.post(() -> {
            if (l != null) l.onAdShowed();
        });
        if (params.adType == SharkAdType.REWARD) {
            main.post(() -> {
                if (l != null) l.onAdRewarded();
            });
        }
        main.post(() -> {
            if (l != null) l.onAdFinished();
        });
        main.post(() -> {
            if (l != null) l.onAdClose();
        });
    }

    /** The ad a worker loaded: which source served it and its revenue. */
    public static class AdInfo {
        private final SharkAdSourceType adSourceType;
        private final String adPlacementId;
        private final double adRevenue;

        private AdInfo(SharkAdSourceType adSourceType, String adPlacementId, double adRevenue) {
            this.adSourceType = adSourceType;
            this.adPlacementId = adPlacementId;
            this.adRevenue = adRevenue;
        }

        public double getAdRevenue() {
            return adRevenue;
        }

        @Override
        public String toString() {
            return "AdInfo{source=" + adSourceType + ", placement=" + adPlacementId + ", revenue=" + adRevenue + "}";
        }
    }

    /** One ad source of a worker: the network and its placement id. */
    public static class AdSourceConfig {
        private SharkAdSourceType adSourceType;
        private String adPlacementId;

        public AdSourceConfig() {
        }

        public SharkAdSourceType getAdSourceType() {
            return adSourceType;
        }

        public void setAdSourceType(SharkAdSourceType adSourceType) {
            this.adSourceType = adSourceType;
        }

        public String getAdPlacementId() {
            return adPlacementId;
        }

        public void setAdPlacementId(String adPlacementId) {
            this.adPlacementId = adPlacementId;
        }
    }

    /** What a worker serves: activity, ad sources in load order and ad type. */
    public static class AdWorkerParams {
        private final Activity activity;
        private final List<AdSourceConfig> adSourceConfig;
        private final SharkAdType adType;

        private AdWorkerParams(Builder builder) {
            this.activity = builder.activity;
            this.adSourceConfig = builder.adSourceConfig != null ? new ArrayList<>(builder.adSourceConfig) : null;
            this.adType = builder.adType;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private Activity activity;
            private List<AdSourceConfig> adSourceConfig;
            private SharkAdType adType;

            private Builder() {
            }

            public Builder activity(Activity activity) {
                this.activity = activity;
                return this;
            }

            public Builder adSourceConfig(List<AdSourceConfig> adSourceConfig) {
                this.adSourceConfig = adSourceConfig;
                return this;
            }

            public Builder adType(SharkAdType adType) {
                this.adType = adType;
                return this;
            }

            public AdWorkerParams build() {
                return new AdWorkerParams(this);
            }
        }
    }
}
