package com.ad.provider.core.hilt

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hilt entry point: the application component hands out the one AdProviderRouter.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface AdProvider {
    fun initAdProvider(): AdProvider
}
