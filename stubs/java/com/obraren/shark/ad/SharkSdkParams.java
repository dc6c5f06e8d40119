/** Stand-in for Shark's SharkSdkParams: application, product id, surfing app id, event server and analytics bridge, set on a builder (see README). */
package com.obraren.shark.ad;

import android.app.Application;

import com.obraren.shark.event.EventServer;
import com.obraren.shark.event.thinkingdata.ThinkingAnalyticsSDKImp;

public class SharkSdkParams {

    final Application application;
    final String prdid;
    final String surfingAppID;
    final EventServer eventServer;
    final ThinkingAnalyticsSDKImp thinkingAnalyticsSDKImp;

    private SharkSdkParams(Builder builder) {
        this.application = builder.application;
        this.prdid = builder.prdid;
        this.surfingAppID = builder.surfingAppID;
        this.eventServer = builder.eventServer;
        this.thinkingAnalyticsSDKImp = builder.thinkingAnalyticsSDKImp;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Application application;
        private String prdid;
        private String surfingAppID;
        private EventServer eventServer = EventServer.SENSORS;
        private ThinkingAnalyticsSDKImp thinkingAnalyticsSDKImp;

        private Builder() {
        }

        public Builder application(Application application) {
            this.application = application;
            return this;
        }

        public Builder prdid(String prdid) {
            this.prdid = prdid;
            return this;
        }

        public Builder surfingAppID(String surfingAppID) {
            this.surfingAppID = surfingAppID;
            return this;
        }

        public Builder eventServer(EventServer eventServer) {
            this.eventServer = eventServer;
            return this;
        }

        public Builder thinkingAnalyticsSDKImp(ThinkingAnalyticsSDKImp thinkingAnalyticsSDKImp) {
            this.thinkingAnalyticsSDKImp = thinkingAnalyticsSDKImp;
            return this;
        }

        public SharkSdkParams build() {
            return new SharkSdkParams(this);
        }
    }
}
