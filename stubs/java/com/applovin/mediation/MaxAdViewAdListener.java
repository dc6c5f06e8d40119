/** Stand-in for AppLovin MAX's MaxAdViewAdListener: MaxAdListener plus expand/collapse of a banner view (see README). */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
