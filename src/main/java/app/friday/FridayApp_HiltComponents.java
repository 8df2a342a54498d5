/*
 * Defines the app's dependency-injection component tree: one root component and six subcomponents,
 * each an abstract class whose body Dagger implements. SingletonC is the root; ServiceC and
 * ActivityRetainedC hang off it, ActivityC and ViewModelC off ActivityRetainedC, FragmentC and
 * ViewC off ActivityC, and ViewWithFragmentC off FragmentC. A parent can create a child only if it
 * lists that child's small builder module, found at the bottom of the class. The interfaces each
 * component implements are what Hilt's component managers and injected classes cast it to when
 * they need builders, view-model factories or inject methods.
 */
package app.friday;

import app.friday.core.auth.AuthModule;
import app.friday.core.auth.SessionListenerModule;
import app.friday.core.blocker.BlockerModule;
import app.friday.core.blocker.FridayAccessibilityService_GeneratedInjector;
import app.friday.core.blocker.debug.BlockerCommandReceiver_GeneratedInjector;
import app.friday.core.data.DataModule;
import app.friday.core.data.agenda.AgendaModule;
import app.friday.core.data.agenda.HiltWrapper_SyncEntryPoint;
import app.friday.core.data.chat.ChatDataModule;
import app.friday.core.data.config.ConfigDataModule;
import app.friday.core.data.db.BlockerDataModule;
import app.friday.core.data.focus.FocusDataModule;
import app.friday.core.data.notebook.NotebookDataModule;
import app.friday.core.data.plan.PlanDataModule;
import app.friday.core.data.work.HiltWrapper_WorkSyncEntryPoint;
import app.friday.core.data.work.WorkDataModule;
import app.friday.core.focus.FocusModule;
import app.friday.core.focus.debug.FocusCommandReceiver_GeneratedInjector;
import app.friday.core.launcher.LauncherBindingsModule;
import app.friday.core.network.NetworkModule;
import app.friday.core.notifications.FridayNotificationListener_GeneratedInjector;
import app.friday.core.usage.UsageModule;
import app.friday.debug.AppsDebugViewModel_HiltModules;
import app.friday.debug.AuthHarnessViewModel_HiltModules;
import app.friday.debug.DesignGalleryViewModel_HiltModules;
import app.friday.di.AppModule;
import app.friday.di.FakeDataModule;
import app.friday.di.PhoneDaysModule;
import app.friday.feature.drawer.DrawerViewModel_HiltModules;
import app.friday.feature.drawer.HiltWrapper_DrawerModule;
import app.friday.feature.focus.page.FocusPageViewModel_HiltModules;
import app.friday.feature.goals.GoalsViewModel_HiltModules;
import app.friday.feature.home.HomeViewModel_HiltModules;
import app.friday.feature.home.PresenceModule;
import app.friday.feature.hub.HubViewModel_HiltModules;
import app.friday.feature.notebook.NotebookViewModel_HiltModules;
import app.friday.feature.screentime.ScreenTimeViewModel_HiltModules;
import app.friday.feature.talk.TalkViewModel_HiltModules;
import app.friday.feature.tasks.HiltWrapper_TasksModule;
import app.friday.feature.tasks.TasksViewModel_HiltModules;
import app.friday.share.ShareActivity_GeneratedInjector;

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
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import jakarta.inject.Singleton;

/**
 * Only a namespace for the nested components and modules; the private constructor prevents
 * instances.
 */
public final class FridayApp_HiltComponents {
  private FridayApp_HiltComponents() {
  }

  /**
   * Per-service component built from SingletonC; its two injector interfaces give the
   * accessibility service and the notification listener their inject methods. It adds no modules,
   * so beyond what its builder binds it relies on SingletonC's bindings.
   */
  @Subcomponent
  public abstract static class ServiceC implements FridayAccessibilityService_GeneratedInjector,
      FridayNotificationListener_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    /**
     * Extends Hilt's ServiceComponentBuilder so code holding only that generic type can build
     * ServiceC; ServiceCBuilderModule makes the link.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Root component: every module listed here is visible to all subcomponents below it.
   * ActivityRetainedCBuilderModule and ServiceCBuilderModule are the entries that let it create
   * its two direct children. Both the jakarta and javax Singleton annotations are applied, so
   * bindings scoped with either one are accepted here and kept for the component's life. The
   * implemented interfaces expose FridayApp injection, injection for the two command receivers,
   * the two sync entry points, and the builders Hilt needs for retained-activity and service
   * components.
   */
  @Component(
      modules = {
          AgendaModule.class,
          AppModule.class,
          ApplicationContextModule.class,
          AuthModule.class,
          BlockerDataModule.class,
          BlockerModule.class,
          ChatDataModule.class,
          ConfigDataModule.class,
          DataModule.class,
          FakeDataModule.class,
          FocusDataModule.class,
          FocusModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          HiltWrapper_DrawerModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_TasksModule.class,
          LauncherBindingsModule.class,
          NetworkModule.class,
          NotebookDataModule.class,
          PhoneDaysModule.class,
          PlanDataModule.class,
          PresenceModule.class,
          SessionListenerModule.class,
          UsageModule.class,
          WorkDataModule.class
      }
  )
  @Singleton
  @javax.inject.Singleton
  public abstract static class SingletonC implements FridayApp_GeneratedInjector,
      BlockerCommandReceiver_GeneratedInjector,
      HiltWrapper_SyncEntryPoint,
      HiltWrapper_WorkSyncEntryPoint,
      FocusCommandReceiver_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Survives configuration changes of one activity and parents both ActivityC and ViewModelC
   * through their builder modules. It holds the KeyModule side of each view model's modules, while
   * ViewModelC holds the matching BindsModule side; the twelve view models appear in both lists,
   * so a new one needs an entry in each. The lifecycle and saved-state-handle modules are
   * installed at this level too.
   */
  @Subcomponent(
      modules = {
          AppsDebugViewModel_HiltModules.KeyModule.class,
          AuthHarnessViewModel_HiltModules.KeyModule.class,
          DesignGalleryViewModel_HiltModules.KeyModule.class,
          DrawerViewModel_HiltModules.KeyModule.class,
          FocusPageViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          GoalsViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          HubViewModel_HiltModules.KeyModule.class,
          NotebookViewModel_HiltModules.KeyModule.class,
          ScreenTimeViewModel_HiltModules.KeyModule.class,
          TalkViewModel_HiltModules.KeyModule.class,
          TasksViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // ActivityRetainedCBuilderModule binds this type to Hilt's generic
    // ActivityRetainedComponentBuilder.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * One instance per activity, built from ActivityRetainedC. It injects MainActivity and
   * ShareActivity and lists the builder modules for FragmentC and ViewC, so fragment and view
   * components can only be created once an activity component exists. The
   * default-view-model-factory entry points are how an activity obtains its view-model factory
   * from this component.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ShareActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Built per view model from ActivityRetainedC; each BindsModule here pairs with a KeyModule one
   * level up. ViewModelFactoriesEntryPoint is the interface HiltViewModelFactory casts this
   * component to when creating view models.
   */
  @Subcomponent(
      modules = {
          AppsDebugViewModel_HiltModules.BindsModule.class,
          AuthHarnessViewModel_HiltModules.BindsModule.class,
          DesignGalleryViewModel_HiltModules.BindsModule.class,
          DrawerViewModel_HiltModules.BindsModule.class,
          FocusPageViewModel_HiltModules.BindsModule.class,
          GoalsViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          HubViewModel_HiltModules.BindsModule.class,
          NotebookViewModel_HiltModules.BindsModule.class,
          ScreenTimeViewModel_HiltModules.BindsModule.class,
          TalkViewModel_HiltModules.BindsModule.class,
          TasksViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Per-fragment component under ActivityC; its only module makes it the sole parent of
   * ViewWithFragmentC, and FragmentEntryPoint gives fragments their view-model factory.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Leaf for views created with a fragment context; it has no modules or children and relies on
   * FragmentC and the components above it.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Leaf for views tied directly to an activity; it is parented by ActivityC rather than
   * FragmentC, so fragment-scoped bindings are not visible here.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Each builder module below makes one subcomponent a child of whichever component lists it. It
   * also binds that child's Builder to Hilt's generic builder interface, so component managers
   * asking for the generic type receive this concrete builder.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Listed in SingletonC, so ActivityRetainedC is a direct child of the root.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Listed in ActivityRetainedC, so ActivityC sits under the retained component, not directly
   * under SingletonC.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Also listed in ActivityRetainedC, which makes ViewModelC a sibling of ActivityC that cannot
   * see activity-scoped bindings.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Listed in ActivityC, so each FragmentC is created from an activity's component.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Listed in ActivityC next to the fragment builder, which is why ViewC and FragmentC are
   * siblings.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Listed only in FragmentC, so a fragment component must exist before this one can be built.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }
}
