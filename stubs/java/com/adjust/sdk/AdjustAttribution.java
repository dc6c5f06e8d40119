// Stand-in for the Adjust SDK: AdjustAttribution. The project serialises it whole with Gson, so it
// holds exactly the attribution fields it reads back and nothing else.
package com.adjust.sdk;

public class AdjustAttribution {
    public String adgroup;
    public String adid;
    public String campaign;
    public String clickLabel;
    public Double costAmount;
    public String costCurrency;
    public String costType;
    public String creative;
    public String network;
    public String trackerName;
    public String trackerToken;
}
