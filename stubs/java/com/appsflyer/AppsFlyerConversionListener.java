// Stand-in for the AppsFlyer SDK: AppsFlyerConversionListener, registered through
// AppsFlyerLib.init and told the conversion data after start.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
