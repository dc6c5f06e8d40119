/*
 * Dagger module that binds AdProviderRouter as the AdProvider, with one shared instance per
 * Singleton-scoped component.
 */
package com.ad.provider.core.hilt

import com.ad.provider.AdProviderRouter
import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
abstract class AdProviderModule {

    @Binds
    @Singleton
    abstract fun providerAdProvider(provider: AdProviderRouter): AdProvider
}
