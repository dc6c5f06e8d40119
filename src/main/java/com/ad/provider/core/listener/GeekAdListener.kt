/*
 * Each failure callback carries an integer code and a message that may be null, and onAdLoaded may
 * receive a null AdSource.
 */
package com.ad.provider.core.listener

import com.ad.provider.core.AdSource

/**
 * Load and display callbacks of one ad.
 */
interface GeekAdListener {
    fun onAdLoaded(adSource: AdSource?)

    fun onAdLoadFailed(errorCode: Int, errorMessage: String?)

    fun onAdDisplayed()

    fun onAdDisplayFailed(errorCode: Int, errorMessage: String?)

    fun onAdClicked()

    fun onAdHidden()
}
