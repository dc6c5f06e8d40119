package com.ad.provider.core

/**
 * The ad network an AdProviderRouter initialises. The order is the router's, so the ordinal is the
 * settings value (1 = IronSource).
 */
enum class AdSourceType {
    APPLOVIN_MAX,
    IRON_SOURCE,
    SURFING,
    SHARK_MAX,
    SHARK_IRON_SOURCE,
    TOP_ON
}
