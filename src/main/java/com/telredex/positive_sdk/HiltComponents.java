/*
 * Declares the component tree that DaggerApplicationComponent implements. The singleton
 * ApplicationComponent is the root, with ActivityRetained and Service below it, Activity and
 * ViewModel below ActivityRetained, Fragment and View below Activity, and ViewWithFragment below
 * Fragment. A parent reaches a child through a small module whose subcomponents attribute names
 * the child. That module's single @Binds method lets the child's own Builder stand in for the
 * generic builder type that the entry points return. Each abstract class here is extended by one
 * Impl class in DaggerApplicationComponent, so adding an entry point or module here means that
 * implementation must gain the matching method.
 */
package com.telredex.positive_sdk;

import com.ad.provider.core.hilt.AdProvider;
import com.ad.provider.core.hilt.AdProviderModule;
import com.obraren.overseas.ApplicationInitializer;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class HiltComponents {
    private HiltComponents() {
    }

    /**
     * Root scope. Besides the Hilt entry points it implements AdProvider and
     * ApplicationInitializer, which is why SingletonComponentImpl defines initAdProvider() and
     * onApplicationCreated(), and why the application base class can cast the component to
     * ApplicationInitializer. ActivityRetainedModule and ServiceModule attach its two child
     * scopes.
     */
    @Component(modules = {AdProviderModule.class, ApplicationContextModule.class,
            HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class, ActivityRetainedModule.class, ServiceModule.class})
    @Singleton
    public abstract static class ApplicationComponent
            implements AdProvider, ApplicationInitializer, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
    }

    /**
     * Makes ActivityRetainedSubcomponent a child of the root;
     * SingletonComponentImpl.retainedComponentBuilder() fulfils this binding.
     */
    @dagger.Module(subcomponents = ActivityRetainedSubcomponent.class)
    interface ActivityRetainedModule {
        @Binds
        ActivityRetainedComponentBuilder bindActivityRetainedComponentBuilder(
                ActivityRetainedSubcomponent.Builder builder);
    }

    /**
     * Lists ActivityModule and ViewModelModule, so activity components and view-model components
     * both hang off the retained scope rather than off each other.
     */
    @Subcomponent(modules = {HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
            HiltWrapper_SavedStateHandleModule.class, ActivityModule.class, ViewModelModule.class})
    public abstract static class ActivityRetainedSubcomponent
            implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends ActivityRetainedComponentBuilder {
        }
    }

    /**
     * Attaches services directly to the root, with no retained or activity level in between.
     */
    @dagger.Module(subcomponents = ServiceSubcomponent.class)
    interface ServiceModule {
        @Binds
        ServiceComponentBuilder bindServiceComponentBuilder(ServiceSubcomponent.Builder builder);
    }

    /**
     * Has no modules, so a service component adds no bindings of its own.
     */
    @Subcomponent
    public abstract static class ServiceSubcomponent
            implements ServiceComponent, GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends ServiceComponentBuilder {
        }
    }

    /**
     * Binding fulfilled by ActivityRetainedComponentImpl.activityComponentBuilder().
     */
    @dagger.Module(subcomponents = ActivitySubcomponent.class)
    interface ActivityModule {
        @Binds
        ActivityComponentBuilder bindActivityComponentBuilder(ActivitySubcomponent.Builder builder);
    }

    /**
     * Through FragmentModule and ViewModule it is the parent of fragment components and of view
     * components that sit outside any fragment.
     */
    @Subcomponent(modules = {HiltWrapper_ActivityModule.class,
            HiltWrapper_DefaultViewModelFactories_ActivityModule.class, FragmentModule.class, ViewModule.class})
    public abstract static class ActivitySubcomponent
            implements ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends ActivityComponentBuilder {
        }
    }

    @dagger.Module(subcomponents = FragmentSubcomponent.class)
    interface FragmentModule {
        @Binds
        FragmentComponentBuilder bindFragmentComponentBuilder(FragmentSubcomponent.Builder builder);
    }

    /**
     * Its only child is the view-with-fragment component, attached through ViewWithFragmentModule.
     */
    @Subcomponent(modules = ViewWithFragmentModule.class)
    public abstract static class FragmentSubcomponent
            implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends FragmentComponentBuilder {
        }
    }

    @dagger.Module(subcomponents = ViewSubcomponent.class)
    interface ViewModule {
        @Binds
        ViewComponentBuilder bindViewComponentBuilder(ViewSubcomponent.Builder builder);
    }

    /**
     * A leaf with no modules, attached to the activity scope through ViewModule.
     */
    @Subcomponent
    public abstract static class ViewSubcomponent
            implements ViewComponent, GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends ViewComponentBuilder {
        }
    }

    /**
     * Leaf of the fragment branch, with no modules and no children.
     */
    @Subcomponent
    public abstract static class ViewWithFragmentSubcomponent
            implements ViewWithFragmentComponent, GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends ViewWithFragmentComponentBuilder {
        }
    }

    @dagger.Module(subcomponents = ViewWithFragmentSubcomponent.class)
    interface ViewWithFragmentModule {
        @Binds
        ViewWithFragmentComponentBuilder bindViewWithFragmentComponentBuilder(
                ViewWithFragmentSubcomponent.Builder builder);
    }

    @dagger.Module(subcomponents = ViewModelSubcomponent.class)
    interface ViewModelModule {
        @Binds
        ViewModelComponentBuilder bindViewModelComponentBuilder(ViewModelSubcomponent.Builder builder);
    }

    /**
     * Implements the view-model factories entry point, which ViewModelComponentImpl answers with
     * two empty maps.
     */
    @Subcomponent(modules = HiltWrapper_HiltViewModelFactory_ViewModelModule.class)
    public abstract static class ViewModelSubcomponent
            implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends ViewModelComponentBuilder {
        }
    }
}
