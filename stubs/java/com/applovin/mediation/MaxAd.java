/** Stand-in for AppLovin MAX's MaxAd: one served ad, with the revenue and network values read from it (see README). */
package com.applovin.mediation;

public class MaxAd {

    private final String adUnitId;
    private final String format;
    private final double revenue;

    /** An ad served for {@code adUnitId}; {@code revenue} is the revenue of one impression. */
    public MaxAd(String adUnitId, String format, double revenue) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.revenue = revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public String getNetworkPlacement() {
        return format + "_" + adUnitId;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getRevenuePrecision() {
        return "estimated";
    }

    @Override
    public String toString() {
        return "MaxAd{adUnitId=" + adUnitId + ", format=" + format + ", revenue=" + revenue + "}";
    }
}
