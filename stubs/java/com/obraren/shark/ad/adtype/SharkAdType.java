/** Stand-in for Shark's SharkAdType: the ad format an AdWorker serves (see README). */
package com.obraren.shark.ad.adtype;

public enum SharkAdType {
    REWARD,
    INTERSTITIAL
}
