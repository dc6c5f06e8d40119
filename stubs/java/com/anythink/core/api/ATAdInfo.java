/** Stand-in for TopOn's ATAdInfo: placement, network and eCPM of a shown ad (see README). */
package com.anythink.core.api;

public class ATAdInfo {

    /** Network firm id of the platform's own exchange, which serves every stand-in ad. */
    private static final int OWN_EXCHANGE_FIRM_ID = 66;

    private final String topOnPlacementId;
    private final String format;
    private final double ecpm;

    /** An ad of {@code format} served for {@code topOnPlacementId}, worth {@code ecpm} per thousand impressions. */
    public ATAdInfo(String topOnPlacementId, String format, double ecpm) {
        this.topOnPlacementId = topOnPlacementId;
        this.format = format;
        this.ecpm = ecpm;
    }

    public int getNetworkFirmId() {
        return OWN_EXCHANGE_FIRM_ID;
    }

    public String getNetworkPlacementId() {
        return format + "_" + topOnPlacementId;
    }

    public String getTopOnPlacementId() {
        return topOnPlacementId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getEcpmPrecision() {
        return "estimated";
    }

    public String getAdNetworkType() {
        return "Network";
    }

    @Override
    public String toString() {
        return "ATAdInfo{placement=" + topOnPlacementId + ", format=" + format + ", firm=" + OWN_EXCHANGE_FIRM_ID
                + ", ecpm=" + ecpm + "}";
    }
}
