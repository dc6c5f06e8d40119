package com.ad.provider.core.listener

/**
 * A GeekAdListener that is also told when the user earned the reward.
 */
abstract class GeekRewardVideoAdListener : GeekAdListener {
    abstract fun onUserRewarded()
}
