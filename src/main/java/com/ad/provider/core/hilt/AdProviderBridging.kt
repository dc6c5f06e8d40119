/*
 * Extends AdProvider with a call that builds an AdLoadProvider from a Context and
 * AdProviderParams.
 */
package com.ad.provider.core.hilt

import android.content.Context
import com.ad.provider.core.AdLoadProvider
import com.ad.provider.core.AdProviderParams

interface AdProviderBridging : AdProvider {
    fun initAdProvider(context: Context, params: AdProviderParams): AdLoadProvider
}
