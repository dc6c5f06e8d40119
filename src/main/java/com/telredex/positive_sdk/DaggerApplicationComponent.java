/*
 * Builds the object graph that HiltComponents declares, as a tree of component objects. create()
 * or builder().build() makes the root SingletonComponentImpl, and each component hands out
 * builders for its child scopes: retained, activity, fragment, view, view model and service. Every
 * builder is built with references to all its ancestor components and takes the runtime object or
 * objects its child needs through setters that reject null. Its build() refuses to run until each
 * of those setters has been called. The root memoizes one AdProvider and each retained component
 * memoizes one ActivityRetainedLifecycle through DoubleCheck, so repeated lookups in the same
 * component return the same object. The view-model parts report no keys and empty maps, so the
 * factories built here offer no view models.
 */
package com.telredex.positive_sdk;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ad.provider.core.hilt.AdProvider;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.obraren.overseas.ProviderFactory;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;
import java.util.Set;

public final class DaggerApplicationComponent {
    private DaggerApplicationComponent() {
    }

    public static ApplicationComponentBuilder builder() {
        return new ApplicationComponentBuilder();
    }

    /**
     * Gives the same result as builder().build(), because the builder keeps no state; skipping the
     * deprecated module setter changes nothing.
     */
    public static HiltComponents.ApplicationComponent create() {
        return new ApplicationComponentBuilder().build();
    }

    public static final class ApplicationComponentBuilder {
        private ApplicationComponentBuilder() {
        }

        /**
         * The module instance is not used by the component; this method only checks it for null.
         */
        @Deprecated
        public ApplicationComponentBuilder applicationContextModule(
                ApplicationContextModule applicationContextModule) {
            Preconditions.checkNotNull(applicationContextModule);
            return this;
        }

        /**
         * Each call makes a new root, so two calls give two independent graphs, each with its own
         * memoized AdProvider.
         */
        public HiltComponents.ApplicationComponent build() {
            return new SingletonComponentImpl();
        }
    }

    /**
     * Handed out by SingletonComponentImpl.retainedComponentBuilder(); the holder setter must be
     * called before build().
     */
    private static final class ActivityRetainedSubcomponentBuilderImpl
            implements HiltComponents.ActivityRetainedSubcomponent.Builder {
        private final SingletonComponentImpl singletonCImpl;

        /**
         * Stays null until the setter runs and is never cleared afterwards, so calling build()
         * twice gives two retained components over the same holder.
         */
        private SavedStateHandleHolder savedStateHandleHolder;

        private ActivityRetainedSubcomponentBuilderImpl(SingletonComponentImpl singletonCImpl) {
            this.singletonCImpl = singletonCImpl;
        }

        @Override
        public ActivityRetainedSubcomponentBuilderImpl savedStateHandleHolder(
                SavedStateHandleHolder savedStateHandleHolder) {
            // Rejects null at once with a NullPointerException, so build() only has to check that
            // the setter was called at all.
            this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
            return this;
        }

        @Override
        public HiltComponents.ActivityRetainedSubcomponent build() {
            // Throws an IllegalStateException if the setter was never called, instead of building
            // a component without its holder.
            Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
            return new ActivityRetainedComponentImpl(singletonCImpl, savedStateHandleHolder);
        }
    }

    /**
     * Created by a retained component, so every activity component built from it shares that
     * retained component and, through it, the root.
     */
    private static final class ActivitySubcomponentBuilderImpl
            implements HiltComponents.ActivitySubcomponent.Builder {
        private final SingletonComponentImpl singletonCImpl;

        private final ActivityRetainedComponentImpl activityRetainedCImpl;

        private Activity activity;

        private ActivitySubcomponentBuilderImpl(
                SingletonComponentImpl singletonCImpl,
                ActivityRetainedComponentImpl activityRetainedCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public ActivitySubcomponentBuilderImpl activity(Activity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public HiltComponents.ActivitySubcomponent build() {
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            return new ActivityComponentImpl(singletonCImpl, activityRetainedCImpl, activity);
        }
    }

    /**
     * Also carries the activity component, so fragment components built here resolve their
     * view-model factory through that same activity.
     */
    private static final class FragmentSubcomponentBuilderImpl
            implements HiltComponents.FragmentSubcomponent.Builder {
        private final SingletonComponentImpl singletonCImpl;

        private final ActivityRetainedComponentImpl activityRetainedCImpl;

        private final ActivityComponentImpl activityCImpl;

        private Fragment fragment;

        private FragmentSubcomponentBuilderImpl(
                SingletonComponentImpl singletonCImpl,
                ActivityRetainedComponentImpl activityRetainedCImpl,
                ActivityComponentImpl activityCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public FragmentSubcomponentBuilderImpl fragment(Fragment fragment) {
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }

        @Override
        public HiltComponents.FragmentSubcomponent build() {
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            return new FragmentComponentImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
        }
    }

    /**
     * The deepest builder: it carries all four ancestors, which
     * FragmentComponentImpl.viewWithFragmentComponentBuilder() passes in.
     */
    private static final class ViewWithFragmentSubcomponentBuilderImpl
            implements HiltComponents.ViewWithFragmentSubcomponent.Builder {
        private final SingletonComponentImpl singletonCImpl;

        private final ActivityRetainedComponentImpl activityRetainedCImpl;

        private final ActivityComponentImpl activityCImpl;

        private final FragmentComponentImpl fragmentCImpl;

        private View view;

        private ViewWithFragmentSubcomponentBuilderImpl(
                SingletonComponentImpl singletonCImpl,
                ActivityRetainedComponentImpl activityRetainedCImpl,
                ActivityComponentImpl activityCImpl,
                FragmentComponentImpl fragmentCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
            this.fragmentCImpl = fragmentCImpl;
        }

        @Override
        public ViewWithFragmentSubcomponentBuilderImpl view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public HiltComponents.ViewWithFragmentSubcomponent build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewWithFragmentComponentImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
        }
    }

    /**
     * Like the view-with-fragment builder but one level higher: views built here belong to an
     * activity component, with no fragment in between.
     */
    private static final class ViewSubcomponentBuilderImpl
            implements HiltComponents.ViewSubcomponent.Builder {
        private final SingletonComponentImpl singletonCImpl;

        private final ActivityRetainedComponentImpl activityRetainedCImpl;

        private final ActivityComponentImpl activityCImpl;

        private View view;

        private ViewSubcomponentBuilderImpl(
                SingletonComponentImpl singletonCImpl,
                ActivityRetainedComponentImpl activityRetainedCImpl,
                ActivityComponentImpl activityCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public ViewSubcomponentBuilderImpl view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public HiltComponents.ViewSubcomponent build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewComponentImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
        }
    }

    /**
     * Needs two inputs. The setters may be called in either order, but build() checks the handle
     * first, so if both are missing the error names SavedStateHandle.
     */
    private static final class ViewModelSubcomponentBuilderImpl
            implements HiltComponents.ViewModelSubcomponent.Builder {
        private final SingletonComponentImpl singletonCImpl;

        private final ActivityRetainedComponentImpl activityRetainedCImpl;

        private SavedStateHandle savedStateHandle;

        private ViewModelLifecycle viewModelLifecycle;

        private ViewModelSubcomponentBuilderImpl(
                SingletonComponentImpl singletonCImpl,
                ActivityRetainedComponentImpl activityRetainedCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public ViewModelSubcomponentBuilderImpl savedStateHandle(SavedStateHandle handle) {
            this.savedStateHandle = Preconditions.checkNotNull(handle);
            return this;
        }

        @Override
        public ViewModelSubcomponentBuilderImpl viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
            return this;
        }

        @Override
        public HiltComponents.ViewModelSubcomponent build() {
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
            return new ViewModelComponentImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
        }
    }

    /**
     * Services attach directly to the root and skip the retained and activity levels, so this
     * builder carries only the singleton component.
     */
    private static final class ServiceSubcomponentBuilderImpl
            implements HiltComponents.ServiceSubcomponent.Builder {
        private final SingletonComponentImpl singletonCImpl;

        private Service service;

        private ServiceSubcomponentBuilderImpl(SingletonComponentImpl singletonCImpl) {
            this.singletonCImpl = singletonCImpl;
        }

        @Override
        public ServiceSubcomponentBuilderImpl service(Service service) {
            this.service = Preconditions.checkNotNull(service);
            return this;
        }

        @Override
        public HiltComponents.ServiceSubcomponent build() {
            Preconditions.checkBuilderRequirement(service, Service.class);
            return new ServiceComponentImpl(singletonCImpl, service);
        }
    }

    /**
     * Declares no methods of its own; it only keeps references to its ancestor components.
     */
    private static final class ViewWithFragmentComponentImpl
            extends HiltComponents.ViewWithFragmentSubcomponent {
        private final SingletonComponentImpl singletonCImpl;

        private final ActivityRetainedComponentImpl activityRetainedCImpl;

        private final ActivityComponentImpl activityCImpl;

        private final FragmentComponentImpl fragmentCImpl;

        private final ViewWithFragmentComponentImpl viewWithFragmentCImpl = this;

        private ViewWithFragmentComponentImpl(
                SingletonComponentImpl singletonCImpl,
                ActivityRetainedComponentImpl activityRetainedCImpl,
                ActivityComponentImpl activityCImpl,
                FragmentComponentImpl fragmentCImpl,
                View viewParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
            this.fragmentCImpl = fragmentCImpl;


        }
    }

    /**
     * Fragment-level component; its view-model factory and child builder reuse the ancestors it
     * was built with.
     */
    private static final class FragmentComponentImpl extends HiltComponents.FragmentSubcomponent {
        private final SingletonComponentImpl singletonCImpl;

        private final ActivityRetainedComponentImpl activityRetainedCImpl;

        private final ActivityComponentImpl activityCImpl;

        private final FragmentComponentImpl fragmentCImpl = this;

        private FragmentComponentImpl(
                SingletonComponentImpl singletonCImpl,
                ActivityRetainedComponentImpl activityRetainedCImpl,
                ActivityComponentImpl activityCImpl,
                Fragment fragmentParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;


        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Delegates to the activity, so a fragment sees the same empty key set as its host
            // activity, though a new factory object is still made on each call.
            return activityCImpl.getHiltInternalFactoryFactory();
        }

        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            // Passes this fragment component on, so the child knows which fragment scope it
            // belongs to.
            return new ViewWithFragmentSubcomponentBuilderImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
        }
    }

    /**
     * Activity-level view component; like the view-with-fragment one, it declares no methods and
     * only keeps its ancestors.
     */
    private static final class ViewComponentImpl extends HiltComponents.ViewSubcomponent {
        private final SingletonComponentImpl singletonCImpl;

        private final ActivityRetainedComponentImpl activityRetainedCImpl;

        private final ActivityComponentImpl activityCImpl;

        private final ViewComponentImpl viewCImpl = this;

        private ViewComponentImpl(
                SingletonComponentImpl singletonCImpl,
                ActivityRetainedComponentImpl activityRetainedCImpl,
                ActivityComponentImpl activityCImpl,
                View viewParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;


        }
    }

    /**
     * Activity-level component that supplies the view-model factory, the fragment builders and the
     * view builders for one activity.
     */
    private static final class ActivityComponentImpl extends HiltComponents.ActivitySubcomponent {
        private final SingletonComponentImpl singletonCImpl;

        private final ActivityRetainedComponentImpl activityRetainedCImpl;

        private final ActivityComponentImpl activityCImpl = this;

        private ActivityComponentImpl(
                SingletonComponentImpl singletonCImpl,
                ActivityRetainedComponentImpl activityRetainedCImpl,
                Activity activityParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Builds a fresh factory on every call from an empty key set and a new view-model
            // builder tied to this activity's retained component. View-model components therefore
            // become children of the retained component, not of this activity component.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                    ImmutableSet.of(),
                    new ViewModelSubcomponentBuilderImpl(this.singletonCImpl, this.activityRetainedCImpl));
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            return new FragmentSubcomponentBuilderImpl(singletonCImpl, activityRetainedCImpl, activityCImpl);
        }

        @Override
        public ViewComponentBuilder viewComponentBuilder() {
            return new ViewSubcomponentBuilderImpl(singletonCImpl, activityRetainedCImpl, activityCImpl);
        }

        @Override
        public ViewModelComponentBuilder getViewModelComponentBuilder() {
            // The same kind of builder as the one inside getHiltInternalFactoryFactory(), but a
            // separate instance on each call.
            return new ViewModelSubcomponentBuilderImpl(singletonCImpl, activityRetainedCImpl);
        }

        @Override
        public Set<String> getViewModelKeys() {
            // Empty, in line with the empty maps in ViewModelComponentImpl, so no view-model keys
            // are registered.
            return ImmutableSet.of();
        }
    }

    /**
     * Service-level component; it keeps only the root.
     */
    private static final class ServiceComponentImpl extends HiltComponents.ServiceSubcomponent {
        private final SingletonComponentImpl singletonCImpl;

        private final ServiceComponentImpl serviceCImpl = this;

        private ServiceComponentImpl(
                SingletonComponentImpl singletonCImpl, Service serviceParam) {
            this.singletonCImpl = singletonCImpl;


        }
    }

    /**
     * View-model component whose two maps are both empty, so a lookup by any view-model key finds
     * nothing.
     */
    private static final class ViewModelComponentImpl extends HiltComponents.ViewModelSubcomponent {
        private final SingletonComponentImpl singletonCImpl;

        private final ActivityRetainedComponentImpl activityRetainedCImpl;

        private final ViewModelComponentImpl viewModelCImpl = this;

        private ViewModelComponentImpl(
                SingletonComponentImpl singletonCImpl,
                ActivityRetainedComponentImpl activityRetainedCImpl,
                SavedStateHandle savedStateHandleParam,
                ViewModelLifecycle viewModelLifecycleParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;


        }

        @Override
        public Map<String, Object> getHiltViewModelAssistedMap() {
            return ImmutableMap.<String, Object>of();
        }

        @Override
        public Map<String, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
            return ImmutableMap.<String, javax.inject.Provider<ViewModel>>of();
        }
    }

    /**
     * Retained-scope component shared by the activity and view-model components built from it; it
     * owns the lifecycle object they look up.
     */
    private static final class ActivityRetainedComponentImpl extends HiltComponents.ActivityRetainedSubcomponent {
        private final SingletonComponentImpl singletonCImpl;

        private final ActivityRetainedComponentImpl activityRetainedCImpl = this;

        /**
         * Set by initialize(), which the constructor calls, so it is non-null before any getter
         * can run.
         */
        private Provider<ActivityRetainedLifecycle> activityRetainedLifecycleProvider;

        private ActivityRetainedComponentImpl(
                SingletonComponentImpl singletonCImpl, SavedStateHandleHolder savedStateHandleHolderParam) {
            this.singletonCImpl = singletonCImpl;

            initialize(savedStateHandleHolderParam);

        }

        private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
            // Through DoubleCheck, the first get() creates the lifecycle and every later get()
            // returns that same object for this retained component; another retained component
            // gets its own.
            this.activityRetainedLifecycleProvider = DoubleCheck.provider(ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.create());
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivitySubcomponentBuilderImpl(singletonCImpl, activityRetainedCImpl);
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return activityRetainedLifecycleProvider.get();
        }
    }

    /**
     * Root component; every other component in the tree holds a reference to one instance of it.
     */
    private static final class SingletonComponentImpl extends HiltComponents.ApplicationComponent {
        private final SingletonComponentImpl singletonCImpl = this;

        /**
         * Filled in by initialize() during construction and wrapped in DoubleCheck, so the
         * underlying provider is asked for a value only once.
         */
        private Provider<AdProvider> adProviderProvider;

        private SingletonComponentImpl() {

            initialize();


        }

        private void initialize() {
            // Cast to the raw Provider type so the factory's instance can be wrapped. DoubleCheck
            // defers that instance's get() until the first initAdProvider() call and caches what
            // it returns.
            this.adProviderProvider = DoubleCheck.provider((Provider) ProviderFactory.getInstance());
        }

        /**
         * Empty, so the application's one-time hook in hiltInternalInject() has nothing to set.
         */
        @Override
        public void onApplicationCreated(PositiveSdkApplication positiveSdkApplication) {
        }

        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            // Contributes nothing to the flag set that FragmentGetContextFix reads.
            return ImmutableSet.of();
        }

        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            // Returns a new builder on each call, and each retained component built from one is
            // separate.
            return new ActivityRetainedSubcomponentBuilderImpl(singletonCImpl);
        }

        @Override
        public ServiceComponentBuilder serviceComponentBuilder() {
            return new ServiceSubcomponentBuilderImpl(singletonCImpl);
        }

        @Override
        public AdProvider initAdProvider() {
            // Every call on this root returns the same AdProvider, which is created on the first
            // call.
            return adProviderProvider.get();
        }
    }
}
