/** Stand-in for Shark's SharkAdSourceType: the networks an AdWorker can load from (see README). */
package com.obraren.shark.ad.source.adsourcetype;

public enum SharkAdSourceType {
    SURFING,
    APPLOVIN_MAX,
    IRON_SOURCE
}
