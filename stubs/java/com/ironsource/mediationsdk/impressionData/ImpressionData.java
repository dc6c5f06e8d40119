/** Stand-in for IronSource's ImpressionData: revenue and network values of one impression (see README). */
package com.ironsource.mediationsdk.impressionData;

public class ImpressionData {

    private final String adUnit;
    private final String instanceId;
    private final Double revenue;

    /** One impression of {@code adUnit} (e.g. "rewarded_video"), served for the app key / placement {@code instanceId}. */
    public ImpressionData(String adUnit, String instanceId, Double revenue) {
        this.adUnit = adUnit;
        this.instanceId = instanceId;
        this.revenue = revenue;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getAdNetwork() {
        return "ironsource";
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getInstanceName() {
        return adUnit + "_" + instanceId;
    }

    public String getPrecision() {
        return "estimated";
    }

    public Double getRevenue() {
        return revenue;
    }

    @Override
    public String toString() {
        return "ImpressionData{adUnit=" + adUnit + ", instanceId=" + instanceId + ", revenue=" + revenue + "}";
    }
}
