/*
 * Exposes one shared instance through its companion; the class holds no state.
 */
package com.ad.provider

class ProviderSingleton {
    companion object {
        val instance: ProviderSingleton = ProviderSingleton()
    }
}
