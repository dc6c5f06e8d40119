/*
 * A Dagger Factory for AdProviderRouter. The factory itself is a lazily created singleton, but
 * each get call builds a new router.
 */
package com.obraren.overseas;

import com.ad.provider.AdProviderRouter;

import dagger.internal.Factory;

public final class ProviderFactory implements Factory<AdProviderRouter> {

    /**
     * Loaded on the first getInstance call, which gives lazy creation without locking.
     */
    private static final class Holder {
        private static final ProviderFactory INSTANCE = new ProviderFactory();
    }

    public static ProviderFactory getInstance() {
        return Holder.INSTANCE;
    }

    public static AdProviderRouter createProvider() {
        return new AdProviderRouter();
    }

    @Override
    public AdProviderRouter get() {
        return createProvider();
    }
}
