/*
 * Picks and caches one ad loading provider for this router, chosen by the adSourceType in the
 * params. The first call to initAdProvider that succeeds fixes the provider, and later calls
 * return it whatever params they pass. The no-argument overload returns the router itself as the
 * AdProvider.
 */
package com.ad.provider

import android.content.Context
import com.ad.provider.core.AdLoadProvider
import com.ad.provider.core.AdProviderParams
import com.ad.provider.core.AdSourceType
import com.ad.provider.core.hilt.AdProvider
import com.ad.provider.core.hilt.AdProviderBridging
import javax.inject.Inject

class AdProviderRouter @Inject constructor() : AdProviderBridging {

    private var provider: AdLoadProvider? = null

    override fun initAdProvider(context: Context, adProviderParams: AdProviderParams): AdLoadProvider {
        // Once a provider is set it is returned as is, so a later call with a different
        // adSourceType still gets the first provider.
        if (provider != null) {
            return provider!!
        }
        provider = if (adProviderParams.adSourceType == AdSourceType.APPLOVIN_MAX) {
            MaxAdProvider.init(context, adProviderParams)
        } else if (adProviderParams.adSourceType == AdSourceType.IRON_SOURCE) {
            IronSourceAdProvider.init(context, adProviderParams)
        } else if (adProviderParams.adSourceType == AdSourceType.SURFING) {
            SurfingAdProvider.initializeSurfing(context, adProviderParams)
        } else if (adProviderParams.adSourceType == AdSourceType.SHARK_MAX || adProviderParams.adSourceType == AdSourceType.SHARK_IRON_SOURCE) {
            SharkAdProvider.initSharkSdk(context, adProviderParams)
        } else if (adProviderParams.adSourceType == AdSourceType.TOP_ON) {
            TopOnAdProvider.initSdk(context, adProviderParams)
        } else {
            // Any other source type throws, so provider stays null and the next call runs the
            // selection again.
            throw NullPointerException(context.getString(R.string.Ad_Source_Type_Null))
        }
        return provider!!
    }

    override fun initAdProvider(): AdProvider {
        return this
    }
}
