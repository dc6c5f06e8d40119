/*
 * Base class for the application, holding the root component. The manager builds that component
 * through the supplier when it is first requested, and onCreate() runs a one-time hook on it
 * before the parent class's onCreate().
 */
package com.telredex.positive_sdk;

import androidx.multidex.MultiDexApplication;

import com.obraren.overseas.ApplicationInitializer;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_PositiveSdkApplication extends MultiDexApplication implements GeneratedComponentManagerHolder {

    /**
     * The manager calls this supplier only when generatedComponent() first needs the root, not
     * when the field is initialized.
     */
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerApplicationComponent.builder()
                    .applicationContextModule(new ApplicationContextModule(Hilt_PositiveSdkApplication.this))
                    .build();
        }
    });

    /**
     * Set once injection has run, so that it runs only once.
     */
    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected void hiltInternalInject() {
        if (!injected) {
            // Set before the hook is called, so a re-entrant call made from inside
            // onApplicationCreated() does nothing.
            injected = true;
            ((ApplicationInitializer) generatedComponent())
                    .onApplicationCreated(UnsafeCasts.<PositiveSdkApplication>unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        // Runs first, so the hook has already finished by the time MultiDexApplication's
        // onCreate() executes.
        hiltInternalInject();
        super.onCreate();
    }

    @Override
    public final ApplicationComponentManager componentManager() {
        return componentManager;
    }
}
