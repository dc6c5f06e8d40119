/** Stand-in for AppLovin MAX's MaxReward: the reward handed out after a rewarded ad (see README). */
package com.applovin.mediation;

public class MaxReward {
}
