package com.ad.provider.core.listener

import com.ad.provider.core.AdImpressionData

/**
 * Receives the revenue data of each displayed ad.
 */
interface GeekAdImpressionDataListener {
    fun onAdImpressionData(data: AdImpressionData)
}
