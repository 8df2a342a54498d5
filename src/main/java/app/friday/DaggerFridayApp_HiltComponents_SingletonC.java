/*
 * Builds and wires the application's object graph with Dagger and Hilt. It has one singleton
 * component, created from an ApplicationContextModule, and child components for retained activity
 * state, activities, fragments, views, view models and services. Each child keeps references to
 * its parents and reaches shared objects through them, so one SingletonCImpl owns every app-wide
 * object. Objects are made on demand by SwitchingProvider instances, which choose a construction
 * recipe by integer id; most singleton ones are wrapped in DoubleCheck, so the first get() builds
 * the object and later calls return it. DelegateFactory placeholders and Lazy handles break the
 * cycles among auth, session, sync, chat and plan objects, and every provider is assigned before
 * any get() can run.
 */
package app.friday;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.friday.core.auth.AuthModule_GoogleAuthorizer$authFactory;
import app.friday.core.auth.AuthModule_TokenProvider$authFactory;
import app.friday.core.auth.AuthModule_TokenStore$authFactory;
import app.friday.core.auth.AuthRepository;
import app.friday.core.auth.GoogleAuthorizer;
import app.friday.core.auth.SessionListener;
import app.friday.core.auth.TokenStore;
import app.friday.core.blocker.AndroidUnblockables;
import app.friday.core.blocker.BlockAppActions;
import app.friday.core.blocker.Blocker;
import app.friday.core.blocker.BlockerEngine;
import app.friday.core.blocker.BlockerHealth;
import app.friday.core.blocker.BlockerLaunchGate;
import app.friday.core.blocker.BlockerModule_BlockActionPolicyFactory;
import app.friday.core.blocker.BlockerModule_BlockActionsFactory;
import app.friday.core.blocker.BlockerModule_BlockerFactory;
import app.friday.core.blocker.BlockerModule_EngineFactory;
import app.friday.core.blocker.BlockerModule_StoreFactory;
import app.friday.core.blocker.BlockerModule_UnblockablesFactory;
import app.friday.core.blocker.BlockerStore;
import app.friday.core.blocker.CommitmentGate;
import app.friday.core.blocker.DistractingApps;
import app.friday.core.blocker.FocusLockPages;
import app.friday.core.blocker.FocusScreen;
import app.friday.core.blocker.FocusSource;
import app.friday.core.blocker.FridayAccessibilityService;
import app.friday.core.blocker.FridayAccessibilityService_MembersInjector;
import app.friday.core.blocker.MorningGate;
import app.friday.core.blocker.RestrictionMapper;
import app.friday.core.blocker.ScreenLock;
import app.friday.core.blocker.Unblockables;
import app.friday.core.blocker.debug.BlockerCommandReceiver;
import app.friday.core.blocker.debug.BlockerCommandReceiver_MembersInjector;
import app.friday.core.data.DataModule_AppLabelCacheDaoFactory;
import app.friday.core.data.DataModule_AppLabelCacheFactory;
import app.friday.core.data.DataModule_DatabaseFactory;
import app.friday.core.data.DataModule_FavouritesStoreFactory;
import app.friday.core.data.DataModule_PrefsRepositoryFactory;
import app.friday.core.data.DataModule_UsageCacheStoreFactory;
import app.friday.core.data.DataModule_UsageDayDaoFactory;
import app.friday.core.data.DataModule_UsageRepositoryFactory;
import app.friday.core.data.agenda.AgendaModule_AgendaSessionListenerFactory;
import app.friday.core.data.agenda.AgendaModule_NetworkWatcherFactory;
import app.friday.core.data.agenda.AgendaModule_RealSessionFactory;
import app.friday.core.data.agenda.AgendaModule_ServerAgendaFactory;
import app.friday.core.data.agenda.AgendaModule_SnapshotStoreFactory;
import app.friday.core.data.agenda.AgendaModule_SyncSchedulerFactory;
import app.friday.core.data.agenda.AgendaRefresher;
import app.friday.core.data.agenda.AgendaRepository;
import app.friday.core.data.agenda.NetworkWatcher;
import app.friday.core.data.agenda.ServerAgendaRepository;
import app.friday.core.data.agenda.SnapshotStore;
import app.friday.core.data.agenda.SyncScheduler;
import app.friday.core.data.chat.ChatDataModule_ChatLocalStoreFactory;
import app.friday.core.data.chat.ChatDataModule_ChatPhrasesFactory;
import app.friday.core.data.chat.ChatDataModule_ChatScopeFactory;
import app.friday.core.data.chat.ChatDataModule_ChatSessionListenerFactory;
import app.friday.core.data.chat.ChatDataModule_FakeChatRepositoryFactory;
import app.friday.core.data.chat.ChatDataModule_OnlineStateFactory;
import app.friday.core.data.chat.ChatDataModule_ServerChatRepositoryFactory;
import app.friday.core.data.chat.ChatLocalStore;
import app.friday.core.data.chat.ChatPhrasesAsset;
import app.friday.core.data.chat.FakeChatRepository;
import app.friday.core.data.chat.OnlineState;
import app.friday.core.data.chat.ServerChatRepository;
import app.friday.core.data.config.ConfigDataModule_ConfigRepositoryFactory;
import app.friday.core.data.config.ConfigDataModule_ConfigSourcesFactory;
import app.friday.core.data.config.ConfigRepository;
import app.friday.core.data.config.ConfigSources;
import app.friday.core.data.db.AppLabelCacheDao;
import app.friday.core.data.db.BlockRuleDao;
import app.friday.core.data.db.BlockerDataModule_BlockRuleDaoFactory;
import app.friday.core.data.db.BlockerDataModule_EmergencyUnlockDaoFactory;
import app.friday.core.data.db.EmergencyUnlockDao;
import app.friday.core.data.db.FridayDatabase;
import app.friday.core.data.db.UsageDayDao;
import app.friday.core.data.fake.FakeSignals;
import app.friday.core.data.focus.FocusDao;
import app.friday.core.data.focus.FocusDataModule_FocusDaoFactory;
import app.friday.core.data.focus.FocusDataModule_FocusLogFactory;
import app.friday.core.data.focus.FocusLog;
import app.friday.core.data.notebook.FakeCheckinDay;
import app.friday.core.data.notebook.FakeNotebookRepository;
import app.friday.core.data.notebook.NotebookDataModule_FakeCheckinDayFactory;
import app.friday.core.data.notebook.NotebookDataModule_FakeNotebookRepositoryFactory;
import app.friday.core.data.notebook.NotebookDataModule_ServerNotebookRepositoryFactory;
import app.friday.core.data.notebook.NotebookRepository;
import app.friday.core.data.notebook.PhoneDaySource;
import app.friday.core.data.notebook.ServerNotebookRepository;
import app.friday.core.data.plan.FakePlanDay;
import app.friday.core.data.plan.PlanDao;
import app.friday.core.data.plan.PlanDataModule_FakePlanDayFactory;
import app.friday.core.data.plan.PlanDataModule_PlanDaoFactory;
import app.friday.core.data.plan.PlanDataModule_PlanSessionListenerFactory;
import app.friday.core.data.plan.PlanDataModule_PlanTodayStoreFactory;
import app.friday.core.data.plan.PlanDataModule_ServerPlanRepositoryFactory;
import app.friday.core.data.plan.PlanTodayStore;
import app.friday.core.data.plan.ServerPlanRepository;
import app.friday.core.data.prefs.PrefsRepository;
import app.friday.core.data.session.AuthSessionRepository;
import app.friday.core.data.session.SessionRepository;
import app.friday.core.data.theme.ThemeRepository;
import app.friday.core.data.usage.UsageCacheStore;
import app.friday.core.data.work.MemoryEvents;
import app.friday.core.data.work.RoomWorkRepository;
import app.friday.core.data.work.TimeTicker;
import app.friday.core.data.work.WorkDataModule_IdSourceFactory;
import app.friday.core.data.work.WorkDataModule_MemoryEventsFactory;
import app.friday.core.data.work.WorkDataModule_RoomWorkRepositoryFactory;
import app.friday.core.data.work.WorkDataModule_WorkDayClockFactory;
import app.friday.core.data.work.WorkDataModule_WorkSessionListenerFactory;
import app.friday.core.data.work.WorkDataModule_WorkSignOutFactory;
import app.friday.core.data.work.WorkDataModule_WorkSyncEngineFactory;
import app.friday.core.data.work.WorkDataModule_WorkSyncFactory;
import app.friday.core.data.work.WorkDayClock;
import app.friday.core.data.work.WorkSignOut;
import app.friday.core.data.work.WorkSync;
import app.friday.core.data.work.WorkSyncEngine;
import app.friday.core.focus.FocusEngine;
import app.friday.core.focus.FocusHistory;
import app.friday.core.focus.FocusModule_EngineFactory;
import app.friday.core.focus.FocusModule_SourceFactory;
import app.friday.core.focus.debug.FocusCommandReceiver;
import app.friday.core.focus.debug.FocusCommandReceiver_MembersInjector;
import app.friday.core.launcher.AppActionPolicy;
import app.friday.core.launcher.AppActionProvider;
import app.friday.core.launcher.AppActionResolver;
import app.friday.core.launcher.AppCatalog;
import app.friday.core.launcher.AppLabelCache;
import app.friday.core.launcher.AppLaunchGate;
import app.friday.core.launcher.AppLauncher;
import app.friday.core.launcher.CatalogRefresher;
import app.friday.core.launcher.DockLimit;
import app.friday.core.launcher.Favourites;
import app.friday.core.launcher.FavouritesStore;
import app.friday.core.launcher.HomeResets;
import app.friday.core.launcher.HomeRole;
import app.friday.core.launcher.LauncherBackend;
import app.friday.core.launcher.LauncherBindingsModule_Companion_ActionResolverFactory;
import app.friday.core.launcher.LauncherBindingsModule_Companion_AppInfoActionsFactory;
import app.friday.core.launcher.LauncherBindingsModule_Companion_BackendFactory;
import app.friday.core.launcher.LauncherBindingsModule_Companion_CatalogFactory;
import app.friday.core.launcher.LauncherBindingsModule_Companion_FavouriteActionsFactory;
import app.friday.core.launcher.LauncherBindingsModule_Companion_FavouritesFactory;
import app.friday.core.launcher.LauncherBindingsModule_Companion_HomeResetsFactory;
import app.friday.core.launcher.LauncherBindingsModule_Companion_HomeRoleFactory;
import app.friday.core.launcher.LauncherBindingsModule_Companion_LauncherDispatcherFactory;
import app.friday.core.launcher.LauncherBindingsModule_Companion_LauncherFactory;
import app.friday.core.launcher.LauncherBindingsModule_Companion_MemoryTrimmerFactory;
import app.friday.core.launcher.LauncherBindingsModule_Companion_RefresherFactory;
import app.friday.core.launcher.LauncherBindingsModule_Companion_ShortcutActionsFactory;
import app.friday.core.launcher.LauncherBindingsModule_Companion_TimeSourceFactory;
import app.friday.core.launcher.LauncherBindingsModule_Companion_WorkProfileFactory;
import app.friday.core.launcher.MemoryTrimmer;
import app.friday.core.launcher.Trimmable;
import app.friday.core.launcher.WorkProfileController;
import app.friday.core.network.AccountApi;
import app.friday.core.network.AuthApi;
import app.friday.core.network.ChatApi;
import app.friday.core.network.DashboardApi;
import app.friday.core.network.NetworkModule_AccountApiFactory;
import app.friday.core.network.NetworkModule_AuthApiFactory;
import app.friday.core.network.NetworkModule_ChatApiFactory;
import app.friday.core.network.NetworkModule_DashboardApiFactory;
import app.friday.core.network.NetworkModule_HttpClientFactory;
import app.friday.core.network.NetworkModule_NotebookApiFactory;
import app.friday.core.network.NetworkModule_PlanApiFactory;
import app.friday.core.network.NetworkModule_RetrofitFactory;
import app.friday.core.network.NetworkModule_ServerClockFactory;
import app.friday.core.network.NetworkModule_WorkApiFactory;
import app.friday.core.network.NotebookApi;
import app.friday.core.network.PlanApi;
import app.friday.core.network.ServerClock;
import app.friday.core.network.TokenProvider;
import app.friday.core.network.WorkApi;
import app.friday.core.notifications.FridayNotificationListener;
import app.friday.core.notifications.FridayNotificationListener_MembersInjector;
import app.friday.core.notifications.NotificationCounts;
import app.friday.core.notifications.NotificationHold;
import app.friday.core.usage.UsageAccess;
import app.friday.core.usage.UsageEventSource;
import app.friday.core.usage.UsageFilter;
import app.friday.core.usage.UsageModule_AccessFactory;
import app.friday.core.usage.UsageModule_EventSourceFactory;
import app.friday.core.usage.UsageModule_FilterFactory;
import app.friday.core.usage.UsageRepository;
import app.friday.debug.AppsDebugViewModel;
import app.friday.debug.AppsDebugViewModel_HiltModules;
import app.friday.debug.AppsDebugViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.friday.debug.AppsDebugViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.friday.debug.AuthHarnessViewModel;
import app.friday.debug.AuthHarnessViewModel_HiltModules;
import app.friday.debug.AuthHarnessViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.friday.debug.AuthHarnessViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.friday.debug.DebugFakeData;
import app.friday.debug.DesignGalleryViewModel;
import app.friday.debug.DesignGalleryViewModel_HiltModules;
import app.friday.debug.DesignGalleryViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.friday.debug.DesignGalleryViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.friday.di.AppModule_ApiConfigFactory;
import app.friday.di.AppModule_AuthConfigFactory;
import app.friday.di.AppModule_DockLimitFactory;
import app.friday.di.AppModule_FocusScreenFactory;
import app.friday.di.AppModule_LaunchGateFactory;
import app.friday.di.FakeDataModule_AgendaRefresherFactory;
import app.friday.di.FakeDataModule_AgendaRepositoryFactory;
import app.friday.di.FakeDataModule_ChatRepositoryFactory;
import app.friday.di.FakeDataModule_FakeSignalsFactory;
import app.friday.di.FakeDataModule_NotebookRepositoryFactory;
import app.friday.di.FakeDataModule_PlanRepositoryFactory;
import app.friday.di.FakeDataModule_SessionRepositoryFactory;
import app.friday.di.FakeDataModule_WorkRepositoryFactory;
import app.friday.di.PhoneDaysModule_PhoneDaysFactory;
import app.friday.domain.plan.PlanRepository;
import app.friday.domain.presence.MoodMemory;
import app.friday.domain.presence.PresenceSignalSource;
import app.friday.domain.talk.ChatRepository;
import app.friday.domain.work.IdSource;
import app.friday.domain.work.WorkRepository;
import app.friday.feature.drawer.DrawerModule_UsageRankerFactory;
import app.friday.feature.drawer.DrawerViewModel;
import app.friday.feature.drawer.DrawerViewModel_HiltModules;
import app.friday.feature.drawer.DrawerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.friday.feature.drawer.DrawerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.friday.feature.drawer.UsageRanker;
import app.friday.feature.focus.page.FocusPageViewModel;
import app.friday.feature.focus.page.FocusPageViewModel_HiltModules;
import app.friday.feature.focus.page.FocusPageViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.friday.feature.focus.page.FocusPageViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.friday.feature.focus.screen.FocusScreens;
import app.friday.feature.focus.screen.FocusSetupStore;
import app.friday.feature.goals.GoalsViewModel;
import app.friday.feature.goals.GoalsViewModel_HiltModules;
import app.friday.feature.goals.GoalsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.friday.feature.goals.GoalsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.friday.feature.home.HomePreload;
import app.friday.feature.home.HomeViewModel;
import app.friday.feature.home.HomeViewModel_HiltModules;
import app.friday.feature.home.HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.friday.feature.home.HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.friday.feature.home.PlanSignals;
import app.friday.feature.home.PresenceModule_Companion_MoodEngineFactory;
import app.friday.feature.home.PresenceModule_Companion_MoodMemoryFactory;
import app.friday.feature.home.PresenceModule_Companion_ThemeArtTrimFactory;
import app.friday.feature.hub.HubViewModel;
import app.friday.feature.hub.HubViewModel_HiltModules;
import app.friday.feature.hub.HubViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.friday.feature.hub.HubViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.friday.feature.notebook.NotebookViewModel;
import app.friday.feature.notebook.NotebookViewModel_HiltModules;
import app.friday.feature.notebook.NotebookViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.friday.feature.notebook.NotebookViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.friday.feature.notebook.PhoneDayReader;
import app.friday.feature.screentime.ScreenTimeViewModel;
import app.friday.feature.screentime.ScreenTimeViewModel_HiltModules;
import app.friday.feature.screentime.ScreenTimeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.friday.feature.screentime.ScreenTimeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.friday.feature.talk.TalkPlan;
import app.friday.feature.talk.TalkViewModel;
import app.friday.feature.talk.TalkViewModel_HiltModules;
import app.friday.feature.talk.TalkViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.friday.feature.talk.TalkViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.friday.feature.tasks.AccessibilityToastTimeout;
import app.friday.feature.tasks.TasksViewModel;
import app.friday.feature.tasks.TasksViewModel_HiltModules;
import app.friday.feature.tasks.TasksViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import app.friday.feature.tasks.TasksViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import app.friday.feature.tasks.TodayClock;
import app.friday.plan.PlanController;
import app.friday.share.ShareActivity;
import app.friday.share.ShareActivity_MembersInjector;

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
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SetBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Suppresses the warnings raised by the unchecked (T) casts in the SwitchingProvider classes and
 * by the raw MapBuilder in ViewModelCImpl. It also suppresses the Kotlin-internal access warnings
 * that appear when Java calls into Kotlin module members.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerFridayApp_HiltComponents_SingletonC {
  // Never instantiated; callers obtain the singleton component only through builder().
  private DaggerFridayApp_HiltComponents_SingletonC() {
  }

  // Returns a new Builder each time. The caller must supply an ApplicationContextModule before
  // build(), or build() throws.
  public static Builder builder() {
    return new Builder();
  }

  // Collects the one module that the graph cannot create by itself. Every other module below is
  // reached through static factory methods, so the application context module is the only state
  // this builder holds.
  public static final class Builder {
    /**
     * Stays null until applicationContextModule() is called; build() checks it before creating the
     * component.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // checkNotNull throws NullPointerException right here for a null module, so the failure
      // points at the caller and not at a later provideContext call deep inside a provider.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public FridayApp_HiltComponents.SingletonC build() {
      // Throws IllegalStateException if the module was never supplied. Each build() creates a new
      // SingletonCImpl, so calling it twice gives two independent graphs, each with its own
      // database, HTTP client and repositories.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  // Builds the component that outlives activity recreation.
  // SingletonCImpl.retainedComponentBuilder() creates it, and it needs a SavedStateHandleHolder.
  // The resulting ActivityRetainedCImpl is the parent of every activity and view model component.
  private static final class ActivityRetainedCBuilder implements FridayApp_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    /**
     * Required input; stays null until savedStateHandleHolder() is called, and build() rejects it
     * if still missing.
     */
    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      // A null holder fails here with NullPointerException instead of surfacing later inside the
      // retained component.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public FridayApp_HiltComponents.ActivityRetainedC build() {
      // If the holder was never supplied, this throws IllegalStateException before any activity
      // component can exist.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  // Builds the per-activity component. The retained component's activityComponentBuilder() hands
  // it out with both parent references already set, so activity injection reaches the same
  // app-wide providers as every other component.
  private static final class ActivityCBuilder implements FridayApp_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * The one required input; build() refuses to proceed while it is null.
     */
    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // A null activity throws NullPointerException immediately.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public FridayApp_HiltComponents.ActivityC build() {
      // Missing activity throws IllegalStateException naming Activity.class.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  // Builds a fragment component under an activity component. All three parent references pass
  // through unchanged, so code at the fragment level resolves shared objects from the same graph
  // as its activity.
  private static final class FragmentCBuilder implements FridayApp_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * Required before build(); checked by checkBuilderRequirement.
     */
    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public FridayApp_HiltComponents.FragmentC build() {
      // Throws IllegalStateException when fragment() was never called.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  // Builds the component for a view hosted inside a fragment. It carries the full parent chain:
  // singleton, retained, activity and fragment.
  private static final class ViewWithFragmentCBuilder implements FridayApp_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    /**
     * Required input; null is rejected in view() and an unset value in build().
     */
    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public FridayApp_HiltComponents.ViewWithFragmentC build() {
      // Fails with IllegalStateException if view() was skipped.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  // Builds the component for a view attached directly to an activity. Unlike
  // ViewWithFragmentCBuilder, it has no fragment parent.
  private static final class ViewCBuilder implements FridayApp_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public FridayApp_HiltComponents.ViewC build() {
      // Missing view throws IllegalStateException naming View.class.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  // Builds one ViewModelCImpl for each view model creation. ActivityCImpl hands it out, so view
  // models see the singleton and retained components but nothing from the activity component
  // itself.
  private static final class ViewModelCBuilder implements FridayApp_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Required; only TalkViewModel ends up receiving this handle.
     */
    private SavedStateHandle savedStateHandle;

    /**
     * Required by build(), which passes it on to ViewModelCImpl's initialize.
     */
    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public FridayApp_HiltComponents.ViewModelC build() {
      // The two requirements are checked in this order, so when neither was set, the error names
      // SavedStateHandle first.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      // Each build() makes a new component, so every view model gets its own SwitchingProvider set
      // and its own SavedStateHandle.
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  // Builds the component used to inject Android services. Its only parent is the singleton
  // component, so services receive app-wide instances and nothing tied to an activity.
  private static final class ServiceCBuilder implements FridayApp_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public FridayApp_HiltComponents.ServiceC build() {
      // Throws IllegalStateException if service() was never called.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  // Keeps only its parent references and declares no bindings or injection methods of its own, so
  // anything available to it comes from its parents.
  private static final class ViewWithFragmentCImpl extends FridayApp_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  // Fragment-level component that adds nothing to the graph. It borrows the activity's view model
  // factory and can create view components for views inside the fragment.
  private static final class FragmentCImpl extends FridayApp_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Hilt calls this to build the default view model factory for the fragment.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates to the activity component. A fragment's factory therefore covers the same twelve
      // view model keys and builds view models with the same singleton and retained parents as its
      // activity; it is still a new object on each call.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Used by Hilt when a view inside this fragment needs injection.
     */
    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Passes this component as the fragment parent, so the new view component's chain ends at
      // this fragment.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  // View-level component directly under an activity; like the fragment-hosted variant, it keeps
  // only parent references.
  private static final class ViewCImpl extends FridayApp_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  // Per-activity component. It injects MainActivity and ShareActivity field by field, builds view
  // model factories, and hands out fragment and view builders. It has no providers of its own:
  // every injected object comes from SingletonCImpl, except PlanController, which is constructed
  // for each injection.
  private static final class ActivityCImpl extends FridayApp_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Public entry that Hilt's activity code calls; it forwards to the private method that
     * performs the field assignments.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      injectMainActivity2(mainActivity);
    }

    @Override
    public void injectShareActivity(ShareActivity shareActivity) {
      injectShareActivity2(shareActivity);
    }

    /**
     * Combines this activity's view model keys with a builder for view model components.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Creates a new factory-factory on each call and pairs the key map with a new
      // ViewModelCBuilder. Hilt later uses that builder to make a ViewModelCImpl whenever a view
      // model is requested.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Maps each view model's class-name string to the Boolean from its KeyModule, and
      // LazyClassKeyMap turns those string keys into Class lookups. These twelve entries must
      // match the twelve providers in ViewModelCImpl.getViewModelKeys: one lists which classes
      // have bindings, the other supplies them. Adding a view model means adding to both maps. The
      // 12 given to newMapBuilder is the expected size.
      return LazyClassKeyMap.<Boolean>of(MapBuilder.<String, Boolean>newMapBuilder(12).put(AppsDebugViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AppsDebugViewModel_HiltModules.KeyModule.provide()).put(AuthHarnessViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AuthHarnessViewModel_HiltModules.KeyModule.provide()).put(DesignGalleryViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DesignGalleryViewModel_HiltModules.KeyModule.provide()).put(DrawerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DrawerViewModel_HiltModules.KeyModule.provide()).put(FocusPageViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, FocusPageViewModel_HiltModules.KeyModule.provide()).put(GoalsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, GoalsViewModel_HiltModules.KeyModule.provide()).put(HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, HomeViewModel_HiltModules.KeyModule.provide()).put(HubViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, HubViewModel_HiltModules.KeyModule.provide()).put(NotebookViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NotebookViewModel_HiltModules.KeyModule.provide()).put(ScreenTimeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ScreenTimeViewModel_HiltModules.KeyModule.provide()).put(TalkViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TalkViewModel_HiltModules.KeyModule.provide()).put(TasksViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TasksViewModel_HiltModules.KeyModule.provide()).build());
    }

    /**
     * Returns a view model component builder sharing this activity's singleton and retained
     * parents.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // A fresh builder on each call; view model components get the retained parent but not this
      // activity component.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Fragment builders get this activity as their parent, which is how fragments reach
      // getHiltInternalFactoryFactory above.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Assigns MainActivity's fields in order. Most use get(), so injecting the first activity can
     * build large parts of the graph. workSync and auth are Lazy handles, so this method does not
     * call get() on them itself. WorkSync can still be built as a dependency of other fields, such
     * as the FocusEngine through its FocusLog.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      // The first get() builds BlockerHealth together with the shared NotificationCounts it
      // depends on.
      MainActivity_MembersInjector.injectBlockerHealth(instance, singletonCImpl.blockerHealthProvider.get());
      // blocker() is not cached: each call runs BlockerModule_BlockerFactory.blocker again over
      // the singleton BlockerEngine. The engine underneath is shared; what the factory returns
      // each time depends on that module method.
      MainActivity_MembersInjector.injectBlocker(instance, singletonCImpl.blocker());
      MainActivity_MembersInjector.injectLauncher(instance, singletonCImpl.launcherProvider.get());
      MainActivity_MembersInjector.injectHomeResets(instance, singletonCImpl.homeResetsProvider.get());
      MainActivity_MembersInjector.injectHomeRole(instance, singletonCImpl.homeRoleProvider.get());
      MainActivity_MembersInjector.injectMemoryTrimmer(instance, singletonCImpl.memoryTrimmerProvider.get());
      MainActivity_MembersInjector.injectPreload(instance, singletonCImpl.homePreloadProvider.get());
      MainActivity_MembersInjector.injectDebugData(instance, singletonCImpl.debugFakeDataProvider.get());
      MainActivity_MembersInjector.injectPrefs(instance, singletonCImpl.prefsRepositoryProvider.get());
      MainActivity_MembersInjector.injectThemes(instance, singletonCImpl.themeRepositoryProvider.get());
      MainActivity_MembersInjector.injectUsageAccess(instance, singletonCImpl.accessProvider.get());
      MainActivity_MembersInjector.injectSessions(instance, singletonCImpl.sessionRepositoryProvider.get());
      MainActivity_MembersInjector.injectAppCatalog(instance, singletonCImpl.catalogProvider.get());
      // planController() builds a new PlanController for every injection, so two MainActivity
      // instances hold different controllers over the same singleton repositories.
      MainActivity_MembersInjector.injectPlan(instance, planController());
      MainActivity_MembersInjector.injectDistracting(instance, singletonCImpl.distractingAppsProvider.get());
      // DoubleCheck.lazy wraps the scoped provider. The first get() on the handle resolves
      // WorkSync, and later calls return the cached value.
      MainActivity_MembersInjector.injectWorkSync(instance, DoubleCheck.lazy(singletonCImpl.workSyncProvider));
      MainActivity_MembersInjector.injectServerClock(instance, singletonCImpl.serverClockProvider.get());
      // engineProvider is scoped, so this is the same FocusEngine that FridayApp,
      // FocusCommandReceiver, FocusScreens, FocusHistory and FocusPageViewModel receive.
      MainActivity_MembersInjector.injectFocus(instance, singletonCImpl.engineProvider.get());
      // focusScreen() is uncached and calls its module method each time with the singleton
      // FocusScreens; the next line injects that same FocusScreens instance directly.
      MainActivity_MembersInjector.injectFocusScreen(instance, singletonCImpl.focusScreen());
      MainActivity_MembersInjector.injectFocusScreens(instance, singletonCImpl.focusScreensProvider.get());
      MainActivity_MembersInjector.injectLockPages(instance, singletonCImpl.focusLockPagesProvider.get());
      // The auth stack stays unbuilt by this injection; the activity creates it on its first
      // get().
      MainActivity_MembersInjector.injectAuth(instance, DoubleCheck.lazy(singletonCImpl.authRepositoryProvider));
      MainActivity_MembersInjector.injectDockLimit(instance, singletonCImpl.dockLimitProvider.get());
      return instance;
    }

    /**
     * Gives ShareActivity the config, mood memory, prefs and ticker singletons. The mood engine
     * and time source have no provider here: each injection calls their module methods again, so
     * whether they are shared depends on those methods.
     */
    private ShareActivity injectShareActivity2(ShareActivity instance) {
      ShareActivity_MembersInjector.injectConfigs(instance, singletonCImpl.configRepositoryProvider.get());
      ShareActivity_MembersInjector.injectMoodMemory(instance, singletonCImpl.moodMemoryProvider.get());
      // moodEngine() is called per injection; HomeViewModel's construction makes its own separate
      // call.
      ShareActivity_MembersInjector.injectEngine(instance, PresenceModule_Companion_MoodEngineFactory.moodEngine());
      ShareActivity_MembersInjector.injectPrefsRepository(instance, singletonCImpl.prefsRepositoryProvider.get());
      ShareActivity_MembersInjector.injectTime(instance, LauncherBindingsModule_Companion_TimeSourceFactory.timeSource());
      ShareActivity_MembersInjector.injectTicker(instance, singletonCImpl.timeTickerProvider.get());
      return instance;
    }

    /**
     * Constructs a PlanController from the singleton plan and chat repositories, the online state
     * and DebugFakeData, plus Lazy handles to auth, the plan API and the fake plan day.
     * Constructing the controller does not by itself build what those handles wrap.
     */
    private PlanController planController() {
      return new PlanController(singletonCImpl.planRepositoryProvider.get(), DoubleCheck.lazy(singletonCImpl.authRepositoryProvider), DoubleCheck.lazy(singletonCImpl.planApiProvider), DoubleCheck.lazy(singletonCImpl.fakePlanDayProvider), singletonCImpl.debugFakeDataProvider.get(), singletonCImpl.chatRepositoryProvider.get(), singletonCImpl.onlineStateProvider.get());
    }
  }

  // Component made once per view model request. It holds one provider per view model class,
  // exposes them as a class-keyed map, and builds small helpers such as TodayClock and TalkPlan on
  // each call. The view model providers are not wrapped in DoubleCheck, so every get() constructs
  // a new view model, while the repositories it receives are singletons from SingletonCImpl.
  private static final class ViewModelCImpl extends FridayApp_HiltComponents.ViewModelC {
    /**
     * Passed only to TalkViewModel, in case 10 of the switch.
     */
    private final SavedStateHandle savedStateHandle;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Each of these twelve fields is assigned in initialize and read by getViewModelKeys; none is
     * null after the constructor returns.
     */
    private Provider<AppsDebugViewModel> appsDebugViewModelProvider;

    private Provider<AuthHarnessViewModel> authHarnessViewModelProvider;

    private Provider<DesignGalleryViewModel> designGalleryViewModelProvider;

    private Provider<DrawerViewModel> drawerViewModelProvider;

    private Provider<FocusPageViewModel> focusPageViewModelProvider;

    private Provider<GoalsViewModel> goalsViewModelProvider;

    private Provider<HomeViewModel> homeViewModelProvider;

    private Provider<HubViewModel> hubViewModelProvider;

    private Provider<NotebookViewModel> notebookViewModelProvider;

    private Provider<ScreenTimeViewModel> screenTimeViewModelProvider;

    private Provider<TalkViewModel> talkViewModelProvider;

    private Provider<TasksViewModel> tasksViewModelProvider;

    /**
     * Stores the parents and the handle before calling initialize, because the providers created
     * there capture this instance and the parent references.
     */
    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      // Must run before getHiltViewModelMap; the map reads these fields at call time, and the
      // constructor guarantees the order.
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Returns a new TodayClock on each call. GoalsViewModel, NotebookViewModel and TasksViewModel
     * each get their own, built from the time source and the singleton WorkDayClock.
     */
    private TodayClock todayClock() {
      return new TodayClock(LauncherBindingsModule_Companion_TimeSourceFactory.timeSource(), singletonCImpl.workDayClockProvider.get());
    }

    /**
     * A one-element set holding a new PlanSignals over the singleton PlanRepository; HomeViewModel
     * receives it as its presence sources.
     */
    private Set<PresenceSignalSource> presenceSignalSources() {
      return Collections.<PresenceSignalSource>singleton(singletonCImpl.planSignals());
    }

    /**
     * New on each call. It gathers seven inputs for TalkViewModel, all scoped singletons except
     * the time source, which comes from its module method each time.
     */
    private TalkPlan talkPlan() {
      return new TalkPlan(singletonCImpl.prefsRepositoryProvider.get(), singletonCImpl.workRepositoryProvider.get(), singletonCImpl.planRepositoryProvider.get(), singletonCImpl.distractingAppsProvider.get(), singletonCImpl.configRepositoryProvider.get(), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource(), singletonCImpl.workDayClockProvider.get());
    }

    /**
     * Raw-typed map from lazy class-key names to this component's twelve providers. The fields are
     * read when this runs, so initialize must already have assigned them. Keys must stay in line
     * with ActivityCImpl.getViewModelKeys.
     */
    private Map getViewModelKeys() {
      MapBuilder mapBuilder = MapBuilder.newMapBuilder(12);
      return mapBuilder.put(AppsDebugViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, appsDebugViewModelProvider).put(AuthHarnessViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, authHarnessViewModelProvider).put(DesignGalleryViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, designGalleryViewModelProvider).put(DrawerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, drawerViewModelProvider).put(FocusPageViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, focusPageViewModelProvider).put(GoalsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, goalsViewModelProvider).put(HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, homeViewModelProvider).put(HubViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, hubViewModelProvider).put(NotebookViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, notebookViewModelProvider).put(ScreenTimeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, screenTimeViewModelProvider).put(TalkViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, talkViewModelProvider).put(TasksViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, tasksViewModelProvider).build();
    }

    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Wraps the string-keyed map so Hilt can look up a provider by Class. The lookup then calls
      // get() on a SwitchingProvider, which creates the view model.
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(getViewModelKeys());
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // No view model here uses assisted injection, so the assisted map is empty.
      return Collections.<Class<?>, Object>emptyMap();
    }

    /**
     * Assigns the twelve providers. Each id must match a case in SwitchingProvider.get: id 6
     * reaches case 6 and builds HomeViewModel. A mismatched id would make the unchecked cast hand
     * back the wrong class, and the failure would appear only as a ClassCastException where the
     * result is used.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Ids 0 to 11 follow the alphabetical order of the view model classes, which is also their
      // order in both key maps.
      this.appsDebugViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.authHarnessViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.designGalleryViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.drawerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.focusPageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.goalsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.homeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.hubViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.notebookViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.screenTimeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.talkViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.tasksViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
    }

    /**
     * One provider class serves all twelve view models and picks the constructor by id. It keeps
     * references to the singleton and to its owning ViewModelCImpl, so the cases can reach both
     * app-wide providers and per-component helpers such as todayClock().
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Fixed at construction, so each instance always takes the same branch of get().
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each call runs the matching constructor again, so repeated get() calls on one provider
        // yield distinct view model objects.
        switch (id) {
          case 0: // app.friday.debug.AppsDebugViewModel 
          // AppsDebugViewModel receives the same catalog, launcher, resolver and work-profile
          // singletons that DrawerViewModel gets in case 3.
          return (T) new AppsDebugViewModel(singletonCImpl.catalogProvider.get(), singletonCImpl.launcherProvider.get(), singletonCImpl.actionResolverProvider.get(), singletonCImpl.workProfileProvider.get());

          case 1: // app.friday.debug.AuthHarnessViewModel 
          // AuthHarnessViewModel gets a Lazy handle, so creating it does not build AuthRepository
          // until the handle is first read.
          return (T) new AuthHarnessViewModel(DoubleCheck.lazy(singletonCImpl.authRepositoryProvider));

          case 2: // app.friday.debug.DesignGalleryViewModel 
          return (T) new DesignGalleryViewModel(singletonCImpl.configRepositoryProvider.get());

          case 3: // app.friday.feature.drawer.DrawerViewModel 
          // DrawerViewModel calls usageRanker(), blocker() and restrictionMapper() again;
          // restrictionMapper() constructs a new RestrictionMapper each time. The catalog,
          // launcher and favourites are scoped, so HomeViewModel holds the same instances.
          return (T) new DrawerViewModel(singletonCImpl.catalogProvider.get(), singletonCImpl.launcherProvider.get(), singletonCImpl.actionResolverProvider.get(), singletonCImpl.workProfileProvider.get(), singletonCImpl.favouritesProvider.get(), singletonCImpl.usageRanker(), singletonCImpl.blocker(), singletonCImpl.restrictionMapper(), singletonCImpl.notificationCountsProvider.get(), singletonCImpl.configRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 4: // app.friday.feature.focus.page.FocusPageViewModel 
          // FocusPageViewModel shares the singleton FocusEngine and FocusScreens with
          // MainActivity, so state held in those objects is common to both.
          return (T) new FocusPageViewModel(singletonCImpl.focusHistoryProvider.get(), singletonCImpl.timeTickerProvider.get(), singletonCImpl.prefsRepositoryProvider.get(), singletonCImpl.workRepositoryProvider.get(), singletonCImpl.blocker(), singletonCImpl.themeRepositoryProvider.get(), singletonCImpl.engineProvider.get(), singletonCImpl.focusScreensProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 5: // app.friday.feature.goals.GoalsViewModel 
          // GoalsViewModel and TasksViewModel take the same first six arguments in the same order.
          // accessibilityToastTimeout() builds a new AccessibilityToastTimeout from the app
          // context on each call.
          return (T) new GoalsViewModel(singletonCImpl.workRepositoryProvider.get(), singletonCImpl.sessionRepositoryProvider.get(), singletonCImpl.configRepositoryProvider.get(), viewModelCImpl.todayClock(), singletonCImpl.accessibilityToastTimeout(), singletonCImpl.idSourceProvider.get(), singletonCImpl.prefsRepositoryProvider.get());

          case 6: // app.friday.feature.home.HomeViewModel 
          // HomeViewModel takes 29 arguments, the widest constructor here. Its first creation can
          // bring up many singletons at once; for example, the agenda repository builds the server
          // agenda repository. fakeSignals(), presenceSignalSources(), blocker(),
          // restrictionMapper() and the unscoped focus source are called again for each
          // HomeViewModel, while every other argument is shared.
          return (T) new HomeViewModel(singletonCImpl.configRepositoryProvider.get(), singletonCImpl.agendaRepositoryProvider.get(), singletonCImpl.agendaRefresherProvider.get(), singletonCImpl.workRepositoryProvider.get(), singletonCImpl.workSyncProvider.get(), singletonCImpl.sessionRepositoryProvider.get(), singletonCImpl.favouritesProvider.get(), singletonCImpl.catalogProvider.get(), singletonCImpl.launcherProvider.get(), singletonCImpl.prefsRepositoryProvider.get(), singletonCImpl.timeTickerProvider.get(), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource(), singletonCImpl.homeRoleProvider.get(), singletonCImpl.accessProvider.get(), singletonCImpl.fakeSignals(), singletonCImpl.usageRepositoryProvider.get(), viewModelCImpl.presenceSignalSources(), PresenceModule_Companion_MoodEngineFactory.moodEngine(), singletonCImpl.moodMemoryProvider.get(), singletonCImpl.homePreloadProvider.get(), singletonCImpl.blocker(), singletonCImpl.restrictionMapper(), singletonCImpl.screenLockProvider.get(), singletonCImpl.blockerHealthProvider.get(), singletonCImpl.notificationCountsProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.planRepositoryProvider.get(), singletonCImpl.themeRepositoryProvider.get(), singletonCImpl.sourceProvider.get());

          case 7: // app.friday.feature.hub.HubViewModel 
          // HubViewModel spans most repositories; focusHistoryProvider is scoped, so it and
          // FocusPageViewModel see the same FocusHistory instance.
          return (T) new HubViewModel(singletonCImpl.configRepositoryProvider.get(), singletonCImpl.prefsRepositoryProvider.get(), singletonCImpl.sessionRepositoryProvider.get(), singletonCImpl.workRepositoryProvider.get(), singletonCImpl.planRepositoryProvider.get(), singletonCImpl.usageRepositoryProvider.get(), singletonCImpl.blocker(), singletonCImpl.blockerHealthProvider.get(), singletonCImpl.chatRepositoryProvider.get(), singletonCImpl.timeTickerProvider.get(), singletonCImpl.homeRoleProvider.get(), singletonCImpl.accessProvider.get(), singletonCImpl.themeRepositoryProvider.get(), singletonCImpl.focusHistoryProvider.get());

          case 8: // app.friday.feature.notebook.NotebookViewModel 
          // phoneDaysProvider is scoped, so the PhoneDayReader built inside case 87 is made once
          // and reused by every NotebookViewModel.
          return (T) new NotebookViewModel(singletonCImpl.notebookRepositoryProvider.get(), viewModelCImpl.todayClock(), singletonCImpl.accessibilityToastTimeout(), singletonCImpl.sessionRepositoryProvider.get(), singletonCImpl.workRepositoryProvider.get(), singletonCImpl.phoneDaysProvider.get());

          case 9: // app.friday.feature.screentime.ScreenTimeViewModel 
          // ScreenTimeViewModel is the only view model given unblockables(), which calls
          // BlockerModule_UnblockablesFactory again with the singleton AndroidUnblockables.
          return (T) new ScreenTimeViewModel(singletonCImpl.usageRepositoryProvider.get(), singletonCImpl.catalogProvider.get(), singletonCImpl.accessProvider.get(), singletonCImpl.filterProvider.get(), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource(), singletonCImpl.blocker(), singletonCImpl.restrictionMapper(), singletonCImpl.unblockables(), singletonCImpl.prefsRepositoryProvider.get(), singletonCImpl.configRepositoryProvider.get(), singletonCImpl.agendaRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 10: // app.friday.feature.talk.TalkViewModel 
          // TalkViewModel is the only view model that receives this component's SavedStateHandle,
          // so its saved state belongs to the view model being created; talkPlan() supplies a new
          // TalkPlan.
          return (T) new TalkViewModel(singletonCImpl.chatRepositoryProvider.get(), singletonCImpl.chatPhrasesProvider.get(), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource(), viewModelCImpl.talkPlan(), singletonCImpl.workDayClockProvider.get(), viewModelCImpl.savedStateHandle, singletonCImpl.themeRepositoryProvider.get());

          case 11: // app.friday.feature.tasks.TasksViewModel 
          // TasksViewModel adds the plan repository and a time source to the arguments shared with
          // GoalsViewModel.
          return (T) new TasksViewModel(singletonCImpl.workRepositoryProvider.get(), singletonCImpl.sessionRepositoryProvider.get(), singletonCImpl.configRepositoryProvider.get(), viewModelCImpl.todayClock(), singletonCImpl.accessibilityToastTimeout(), singletonCImpl.idSourceProvider.get(), singletonCImpl.planRepositoryProvider.get(), singletonCImpl.prefsRepositoryProvider.get(), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource());

          // Reached only by an id outside 0 to 11; it turns a bad id into an immediate
          // AssertionError.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Service component holding only the singleton parent. It injects the accessibility service and
  // the notification listener, and both receive the same scoped NotificationHold, so the two
  // services share one hold object.
  private static final class ServiceCImpl extends FridayApp_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    /**
     * Hilt's service code calls this once the service instance exists; the work happens in the
     * private method below.
     */
    @Override
    public void injectFridayAccessibilityService(FridayAccessibilityService fridayAccessibilityService) {
      injectFridayAccessibilityService2(fridayAccessibilityService);
    }

    @Override
    public void injectFridayNotificationListener(FridayNotificationListener fridayNotificationListener) {
      injectFridayNotificationListener2(fridayNotificationListener);
    }

    /**
     * Gives the accessibility service the BlockerEngine, config, health, screen lock, notification
     * hold and lock pages singletons. The focus screen comes from focusScreen(), which runs its
     * module method again on each injection.
     */
    private FridayAccessibilityService injectFridayAccessibilityService2(
        FridayAccessibilityService instance) {
      // blockerEngineProvider is scoped, so this is the same engine that BlockerCommandReceiver
      // and blocker() work with.
      FridayAccessibilityService_MembersInjector.injectEngine(instance, singletonCImpl.blockerEngineProvider.get());
      FridayAccessibilityService_MembersInjector.injectConfig(instance, singletonCImpl.configRepositoryProvider.get());
      FridayAccessibilityService_MembersInjector.injectHealth(instance, singletonCImpl.blockerHealthProvider.get());
      FridayAccessibilityService_MembersInjector.injectScreenLock(instance, singletonCImpl.screenLockProvider.get());
      // sourceProvider has no DoubleCheck, so this runs FocusModule_SourceFactory.source with the
      // singleton FocusEngine again instead of reusing an earlier result.
      FridayAccessibilityService_MembersInjector.injectFocus(instance, singletonCImpl.sourceProvider.get());
      FridayAccessibilityService_MembersInjector.injectFocusScreen(instance, singletonCImpl.focusScreen());
      FridayAccessibilityService_MembersInjector.injectNotificationHold(instance, singletonCImpl.notificationHoldProvider.get());
      FridayAccessibilityService_MembersInjector.injectLockPages(instance, singletonCImpl.focusLockPagesProvider.get());
      return instance;
    }

    /**
     * The listener gets only the counts and the hold, both scoped.
     */
    private FridayNotificationListener injectFridayNotificationListener2(
        FridayNotificationListener instance) {
      // NotificationCounts is also handed to BlockerHealth, RestrictionMapper and several view
      // models, so the listener and those readers hold the same object.
      FridayNotificationListener_MembersInjector.injectCounts(instance, singletonCImpl.notificationCountsProvider.get());
      FridayNotificationListener_MembersInjector.injectHold(instance, singletonCImpl.notificationHoldProvider.get());
      return instance;
    }
  }

  // Root component that owns every app-wide object. Providers are fields assigned once in the
  // constructor; each is a SwitchingProvider, usually wrapped in DoubleCheck so there is a single
  // instance, and four start as DelegateFactory placeholders to allow cycles. Private helper
  // methods build unscoped objects such as DAOs, gates and sets of plug-ins on each call. It also
  // injects the application and two broadcast receivers, and exposes a few objects directly.
  private static final class SingletonCImpl extends FridayApp_HiltComponents.SingletonC {
    /**
     * The only input to the graph; every provideContext call reads the application context from
     * this module.
     */
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * Scoped database; every DAO helper below asks this single instance for its DAO.
     */
    private Provider<FridayDatabase> databaseProvider;

    private Provider<IdSource> idSourceProvider;

    private Provider<TokenStore> tokenStore$authProvider;

    private Provider<TokenProvider> tokenProvider$authProvider;

    private Provider<ServerClock> serverClockProvider;

    private Provider<OkHttpClient> httpClientProvider;

    private Provider<Retrofit> retrofitProvider;

    private Provider<AuthApi> authApiProvider;

    private Provider<GoogleAuthorizer> googleAuthorizer$authProvider;

    private Provider<DashboardApi> dashboardApiProvider;

    private Provider<SnapshotStore> snapshotStoreProvider;

    /**
     * Assigned a DelegateFactory first and given its real provider in initialize2. Calling get()
     * before that would throw, but no provider is invoked during construction.
     */
    private Provider<AuthSessionRepository> realSessionProvider;

    private Provider<ConfigSources> configSourcesProvider;

    private Provider<PrefsRepository> prefsRepositoryProvider;

    private Provider<ConfigRepository> configRepositoryProvider;

    private Provider<NetworkWatcher> networkWatcherProvider;

    private Provider<SyncScheduler> syncSchedulerProvider;

    /**
     * A placeholder like realSessionProvider: AuthRepository's session listeners lead to objects
     * that take a Lazy AuthRepository, so the field has to exist before its delegate is set.
     */
    private Provider<AuthRepository> authRepositoryProvider;

    private Provider<ServerAgendaRepository> serverAgendaProvider;

    private Provider<ChatApi> chatApiProvider;

    private Provider<CoroutineScope> chatScopeProvider;

    private Provider<ChatPhrasesAsset> chatPhrasesProvider;

    private Provider<ChatLocalStore> chatLocalStoreProvider;

    private Provider<OnlineState> onlineStateProvider;

    /**
     * Placeholder for the chat repository. ServerPlanRepository takes a Lazy of it and it takes a
     * Lazy of ServerPlanRepository, so neither needs the other to be built first.
     */
    private Provider<ServerChatRepository> serverChatRepositoryProvider;

    /**
     * Placeholder for WorkSync, which many providers use eagerly; its delegate is attached at the
     * end of initialize2.
     */
    private Provider<WorkSync> workSyncProvider;

    private Provider<PlanApi> planApiProvider;

    private Provider<PlanTodayStore> planTodayStoreProvider;

    private Provider<WorkDayClock> workDayClockProvider;

    private Provider<ServerPlanRepository> serverPlanRepositoryProvider;

    private Provider<WorkApi> workApiProvider;

    private Provider<AccountApi> accountApiProvider;

    private Provider<WorkSyncEngine> workSyncEngineProvider;

    private Provider<BlockerHealth> blockerHealthProvider;

    private Provider<NotificationCounts> notificationCountsProvider;

    private Provider<NotificationHold> notificationHoldProvider;

    private Provider<FocusEngine> engineProvider;

    private Provider<BlockerStore> storeProvider;

    private Provider<UsageEventSource> eventSourceProvider;

    private Provider<UsageAccess> accessProvider;

    private Provider<UsageCacheStore> usageCacheStoreProvider;

    private Provider<UsageFilter> filterProvider;

    private Provider<UsageRepository> usageRepositoryProvider;

    /**
     * The one provider in this component left without a scope; each get() calls
     * FocusModule_SourceFactory.source again with the shared FocusEngine.
     */
    private Provider<FocusSource> sourceProvider;

    private Provider<AndroidUnblockables> androidUnblockablesProvider;

    private Provider<MemoryEvents> memoryEventsProvider;

    private Provider<MorningGate> morningGateProvider;

    private Provider<FakePlanDay> fakePlanDayProvider;

    private Provider<DebugFakeData> debugFakeDataProvider;

    private Provider<FakeChatRepository> fakeChatRepositoryProvider;

    private Provider<FakeCheckinDay> fakeCheckinDayProvider;

    private Provider<FakeNotebookRepository> fakeNotebookRepositoryProvider;

    private Provider<ChatRepository> chatRepositoryProvider;

    private Provider<PlanRepository> planRepositoryProvider;

    private Provider<LauncherBackend> backendProvider;

    private Provider<AppLabelCache> appLabelCacheProvider;

    private Provider<CoroutineDispatcher> launcherDispatcherProvider;

    private Provider<AppCatalog> catalogProvider;

    private Provider<DistractingApps> distractingAppsProvider;

    private Provider<CommitmentGate> commitmentGateProvider;

    private Provider<RoomWorkRepository> roomWorkRepositoryProvider;

    private Provider<WorkRepository> workRepositoryProvider;

    private Provider<BlockerEngine> blockerEngineProvider;

    private Provider<AppLauncher> launcherProvider;

    private Provider<HomeResets> homeResetsProvider;

    private Provider<HomeRole> homeRoleProvider;

    private Provider<MemoryTrimmer> memoryTrimmerProvider;

    private Provider<AgendaRepository> agendaRepositoryProvider;

    private Provider<SessionRepository> sessionRepositoryProvider;

    private Provider<FavouritesStore> favouritesStoreProvider;

    private Provider<DockLimit> dockLimitProvider;

    private Provider<Favourites> favouritesProvider;

    private Provider<HomePreload> homePreloadProvider;

    private Provider<TimeTicker> timeTickerProvider;

    private Provider<ThemeRepository> themeRepositoryProvider;

    private Provider<FocusScreens> focusScreensProvider;

    private Provider<FocusSetupStore> focusSetupStoreProvider;

    private Provider<FocusLockPages> focusLockPagesProvider;

    private Provider<MoodMemory> moodMemoryProvider;

    private Provider<AppActionResolver> actionResolverProvider;

    private Provider<WorkProfileController> workProfileProvider;

    private Provider<FocusHistory> focusHistoryProvider;

    private Provider<AgendaRefresher> agendaRefresherProvider;

    private Provider<ScreenLock> screenLockProvider;

    private Provider<NotebookRepository> notebookRepositoryProvider;

    private Provider<ServerNotebookRepository> serverNotebookRepositoryProvider;

    private Provider<NotebookApi> notebookApiProvider;

    private Provider<PhoneDaySource> phoneDaysProvider;

    /**
     * Stores the module, then assigns every provider across four initialize methods. None of them
     * calls get(), so no application object is built here. The first get() on any provider happens
     * only after all fields are set, which the SwitchingProvider cases rely on, since they read
     * sibling fields when invoked.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      // The four steps run in sequence; the DelegateFactory placeholders created in the first step
      // get their delegates in the second.
      initialize(applicationContextModuleParam);
      initialize2(applicationContextModuleParam);
      initialize3(applicationContextModuleParam);
      initialize4(applicationContextModuleParam);

    }

    /**
     * Unscoped: each call asks FocusDataModule_FocusDaoFactory for a DAO from the singleton
     * database; FocusEngine and FocusHistory each call it when built.
     */
    private FocusDao focusDao() {
      return FocusDataModule_FocusDaoFactory.focusDao(databaseProvider.get());
    }

    /**
     * Wraps a Lazy of the server agenda repository, so creating this listener while AuthRepository
     * is constructed does not build that repository, which itself takes a Lazy AuthRepository.
     */
    private SessionListener agendaSessionListener() {
      return AgendaModule_AgendaSessionListenerFactory.agendaSessionListener(DoubleCheck.lazy(serverAgendaProvider));
    }

    private PlanDao planDao() {
      return PlanDataModule_PlanDaoFactory.planDao(databaseProvider.get());
    }

    /**
     * Lazy over the chat repository placeholder, so the listener exists without building the chat
     * stack.
     */
    private SessionListener chatSessionListener() {
      return ChatDataModule_ChatSessionListenerFactory.chatSessionListener(DoubleCheck.lazy(serverChatRepositoryProvider));
    }

    /**
     * Same pattern for the server plan repository, whose recipe takes AuthRepository lazily.
     */
    private SessionListener planSessionListener() {
      return PlanDataModule_PlanSessionListenerFactory.planSessionListener(DoubleCheck.lazy(serverPlanRepositoryProvider));
    }

    /**
     * Takes Lazy handles to both WorkSyncEngine and WorkSync. WorkSyncEngine's recipe takes a Lazy
     * AuthRepository, so the two sides reach each other only through handles.
     */
    private SessionListener workSessionListener() {
      return WorkDataModule_WorkSessionListenerFactory.workSessionListener(DoubleCheck.lazy(workSyncEngineProvider), DoubleCheck.lazy(workSyncProvider));
    }

    /**
     * Builds the set of four session listeners (agenda, chat, plan and work), with 4 as the
     * expected size. A new set is assembled on each call, but only AuthRepository uses it, and
     * that provider is scoped, so in practice the set is made once per graph.
     */
    private Set<SessionListener> setOfSessionListener() {
      return SetBuilder.<SessionListener>newSetBuilder(4).add(agendaSessionListener()).add(chatSessionListener()).add(planSessionListener()).add(workSessionListener()).build();
    }

    /**
     * Alias for the set above; case 5 reads it under this name.
     */
    private Set<SessionListener> sessionListeners() {
      return setOfSessionListener();
    }

    /**
     * Built on each call from the database, id source, time source and WorkSync. It calls
     * workSyncProvider.get(), so building the FocusEngine also builds WorkSync and, through it,
     * the session repository.
     */
    private FocusLog focusLog() {
      return FocusDataModule_FocusLogFactory.focusLog(databaseProvider.get(), idSourceProvider.get(), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource(), workSyncProvider.get());
    }

    /**
     * Fresh DAO lookup from the shared database; BlockerStore takes it when first built.
     */
    private BlockRuleDao blockRuleDao() {
      return BlockerDataModule_BlockRuleDaoFactory.blockRuleDao(databaseProvider.get());
    }

    /**
     * Called once by BlockerStore and again for each BlockerCommandReceiver injection.
     */
    private EmergencyUnlockDao emergencyUnlockDao() {
      return BlockerDataModule_EmergencyUnlockDaoFactory.emergencyUnlockDao(databaseProvider.get());
    }

    /**
     * Used only by the usage repository's recipe in case 39.
     */
    private UsageDayDao usageDayDao() {
      return DataModule_UsageDayDaoFactory.usageDayDao(databaseProvider.get());
    }

    /**
     * Calls the module method each time with the scoped AndroidUnblockables; BlockerEngine,
     * DistractingApps, the launch gate, the block actions and ScreenTimeViewModel each make their
     * own call.
     */
    private Unblockables unblockables() {
      return BlockerModule_UnblockablesFactory.unblockables(androidUnblockablesProvider.get());
    }

    /**
     * Feeds the scoped AppLabelCache in case 58, so it runs once per graph.
     */
    private AppLabelCacheDao appLabelCacheDao() {
      return DataModule_AppLabelCacheDaoFactory.appLabelCacheDao(databaseProvider.get());
    }

    /**
     * Unscoped wrapper around the scoped BlockerEngine; callers such as MainActivity, the view
     * models and the launch gate each call the module method again.
     */
    private Blocker blocker() {
      return BlockerModule_BlockerFactory.blocker(blockerEngineProvider.get());
    }

    /**
     * Constructs a new RestrictionMapper on each call from config, prefs, notification counts and
     * context; DrawerViewModel, HomeViewModel, ScreenTimeViewModel and the launch gate each get
     * their own.
     */
    private RestrictionMapper restrictionMapper() {
      return new RestrictionMapper(configRepositoryProvider.get(), prefsRepositoryProvider.get(), notificationCountsProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * The launch gate given to AppLauncher in case 63 wraps this new BlockerLaunchGate. Because
     * AppLauncher is scoped, the chain of blocker, unblockables and RestrictionMapper behind it is
     * built once per graph.
     */
    private BlockerLaunchGate blockerLaunchGate() {
      return new BlockerLaunchGate(blocker(), unblockables(), restrictionMapper());
    }

    /**
     * Adapts the blocker launch gate to the AppLaunchGate type through AppModule.
     */
    private AppLaunchGate appLaunchGate() {
      return AppModule_LaunchGateFactory.launchGate(blockerLaunchGate());
    }

    /**
     * Built from the scoped AppCatalog and handed to AppLauncher.
     */
    private CatalogRefresher catalogRefresher() {
      return LauncherBindingsModule_Companion_RefresherFactory.refresher(catalogProvider.get());
    }

    /**
     * MemoryTrimmer receives a one-element set whose only Trimmable is the theme art trim.
     */
    private Set<Trimmable> setOfTrimmable() {
      return Collections.<Trimmable>singleton(PresenceModule_Companion_ThemeArtTrimFactory.themeArtTrim());
    }

    /**
     * Called again for each consumer; ThemeRepository, FocusScreens and HomeViewModel all go
     * through DebugFakeData's scoped instance.
     */
    private FakeSignals fakeSignals() {
      return FakeDataModule_FakeSignalsFactory.fakeSignals(debugFakeDataProvider.get());
    }

    /**
     * Wraps the scoped FocusScreens through AppModule; MainActivity and the accessibility service
     * each call it.
     */
    private FocusScreen focusScreen() {
      return AppModule_FocusScreenFactory.focusScreen(focusScreensProvider.get());
    }

    /**
     * New on each call. blockActions() and blockActionPolicy() each call it, so the
     * AppActionResolver built in case 79 holds two separate BlockAppActions objects, one as an
     * action provider and one as a policy, both built from the same singletons.
     */
    private BlockAppActions blockAppActions() {
      return new BlockAppActions(blocker(), unblockables(), configRepositoryProvider.get(), prefsRepositoryProvider.get(), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource(), ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Turns the block actions into one of the resolver's four action providers.
     */
    private AppActionProvider blockActions() {
      return BlockerModule_BlockActionsFactory.blockActions(blockAppActions());
    }

    /**
     * Shares the scoped LauncherBackend, AppLauncher and launcher dispatcher with the catalog and
     * work-profile controller.
     */
    private AppActionProvider shortcutActions() {
      return LauncherBindingsModule_Companion_ShortcutActionsFactory.shortcutActions(backendProvider.get(), launcherProvider.get(), launcherDispatcherProvider.get());
    }

    private AppActionProvider favouriteActions() {
      return LauncherBindingsModule_Companion_FavouriteActionsFactory.favouriteActions(favouritesProvider.get());
    }

    private AppActionProvider appInfoActions() {
      return LauncherBindingsModule_Companion_AppInfoActionsFactory.appInfoActions(backendProvider.get(), launcherDispatcherProvider.get());
    }

    /**
     * Four action providers contribute to the resolver: block, shortcut, favourite and app info
     * actions; each helper builds its contribution again when the set is assembled.
     */
    private Set<AppActionProvider> setOfAppActionProvider() {
      return SetBuilder.<AppActionProvider>newSetBuilder(4).add(blockActions()).add(shortcutActions()).add(favouriteActions()).add(appInfoActions()).build();
    }

    private Set<AppActionProvider> appActionProviders() {
      return setOfAppActionProvider();
    }

    /**
     * The policy side of a second BlockAppActions instance, separate from the one inside
     * blockActions().
     */
    private AppActionPolicy blockActionPolicy() {
      return BlockerModule_BlockActionPolicyFactory.blockActionPolicy(blockAppActions());
    }

    /**
     * Single-element set; the resolver gets exactly one policy.
     */
    private Set<AppActionPolicy> setOfAppActionPolicy() {
      return Collections.<AppActionPolicy>singleton(blockActionPolicy());
    }

    /**
     * Ranks apps from the scoped usage repository; a new ranker on each DrawerViewModel creation.
     */
    private UsageRanker usageRanker() {
      return DrawerModule_UsageRankerFactory.usageRanker(usageRepositoryProvider.get());
    }

    /**
     * New AccessibilityToastTimeout from the app context on each call.
     */
    private AccessibilityToastTimeout accessibilityToastTimeout() {
      return new AccessibilityToastTimeout(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Reads the scoped PlanRepository; presenceSignalSources() wraps a new one per HomeViewModel.
     */
    private PlanSignals planSignals() {
      return new PlanSignals(planRepositoryProvider.get());
    }

    /**
     * Combines focus history, the blocker store, usage data and the time source into a reader used
     * only by case 87.
     */
    private PhoneDayReader phoneDayReader() {
      return new PhoneDayReader(focusHistoryProvider.get(), storeProvider.get(), usageRepositoryProvider.get(), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource());
    }

    /**
     * First of four steps that assign providers; the number given to each SwitchingProvider
     * selects its case in get(). Assignment order does not have to follow dependency order,
     * because cases read fields only when invoked. For example, configRepositoryProvider (id 16)
     * is assigned after prefsRepositoryProvider (id 18), but either order would work.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // DoubleCheck.provider makes the first get() build the database and every later get() return
      // it.
      this.databaseProvider = DoubleCheck.provider(new SwitchingProvider<FridayDatabase>(singletonCImpl, 1));
      this.idSourceProvider = DoubleCheck.provider(new SwitchingProvider<IdSource>(singletonCImpl, 2));
      this.tokenStore$authProvider = DoubleCheck.provider(new SwitchingProvider<TokenStore>(singletonCImpl, 10));
      this.tokenProvider$authProvider = DoubleCheck.provider(new SwitchingProvider<TokenProvider>(singletonCImpl, 9));
      this.serverClockProvider = DoubleCheck.provider(new SwitchingProvider<ServerClock>(singletonCImpl, 11));
      this.httpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 8));
      this.retrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 7));
      this.authApiProvider = DoubleCheck.provider(new SwitchingProvider<AuthApi>(singletonCImpl, 6));
      this.googleAuthorizer$authProvider = DoubleCheck.provider(new SwitchingProvider<GoogleAuthorizer>(singletonCImpl, 12));
      this.dashboardApiProvider = DoubleCheck.provider(new SwitchingProvider<DashboardApi>(singletonCImpl, 14));
      this.snapshotStoreProvider = DoubleCheck.provider(new SwitchingProvider<SnapshotStore>(singletonCImpl, 15));
      // Placeholder created now and filled near the end of initialize2; fields assigned in between
      // can refer to it.
      this.realSessionProvider = new DelegateFactory<>();
      this.configSourcesProvider = DoubleCheck.provider(new SwitchingProvider<ConfigSources>(singletonCImpl, 17));
      this.prefsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PrefsRepository>(singletonCImpl, 18));
      // Scoped config repository; dozens of consumers share this single instance.
      this.configRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ConfigRepository>(singletonCImpl, 16));
      this.networkWatcherProvider = DoubleCheck.provider(new SwitchingProvider<NetworkWatcher>(singletonCImpl, 19));
      this.syncSchedulerProvider = DoubleCheck.provider(new SwitchingProvider<SyncScheduler>(singletonCImpl, 20));
      // Second placeholder; its delegate (id 5) is attached in initialize2.
      this.authRepositoryProvider = new DelegateFactory<>();
      this.serverAgendaProvider = DoubleCheck.provider(new SwitchingProvider<ServerAgendaRepository>(singletonCImpl, 13));
      this.chatApiProvider = DoubleCheck.provider(new SwitchingProvider<ChatApi>(singletonCImpl, 22));
      this.chatScopeProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(singletonCImpl, 24));
      this.chatPhrasesProvider = DoubleCheck.provider(new SwitchingProvider<ChatPhrasesAsset>(singletonCImpl, 23));
      this.chatLocalStoreProvider = DoubleCheck.provider(new SwitchingProvider<ChatLocalStore>(singletonCImpl, 25));
      this.onlineStateProvider = DoubleCheck.provider(new SwitchingProvider<OnlineState>(singletonCImpl, 26));
      // Third placeholder; WorkSync's real provider (id 3) is attached in initialize2.
      this.workSyncProvider = new DelegateFactory<>();
    }

    /**
     * Second step: it assigns the plan, work, blocker and usage providers and attaches the
     * delegates behind all four placeholders.
     */
    @SuppressWarnings("unchecked")
    private void initialize2(final ApplicationContextModule applicationContextModuleParam) {
      this.planApiProvider = DoubleCheck.provider(new SwitchingProvider<PlanApi>(singletonCImpl, 28));
      // Created here, not in initialize, and filled a few lines below, once the plan repository
      // provider exists.
      this.serverChatRepositoryProvider = new DelegateFactory<>();
      this.planTodayStoreProvider = DoubleCheck.provider(new SwitchingProvider<PlanTodayStore>(singletonCImpl, 29));
      this.workDayClockProvider = DoubleCheck.provider(new SwitchingProvider<WorkDayClock>(singletonCImpl, 30));
      this.serverPlanRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ServerPlanRepository>(singletonCImpl, 27));
      // Attaches the scoped chat repository provider to its placeholder, after
      // serverPlanRepositoryProvider, whose recipe takes a Lazy of it, has been assigned.
      DelegateFactory.setDelegate(serverChatRepositoryProvider, DoubleCheck.provider(new SwitchingProvider<ServerChatRepository>(singletonCImpl, 21)));
      this.workApiProvider = DoubleCheck.provider(new SwitchingProvider<WorkApi>(singletonCImpl, 32));
      this.accountApiProvider = DoubleCheck.provider(new SwitchingProvider<AccountApi>(singletonCImpl, 33));
      this.workSyncEngineProvider = DoubleCheck.provider(new SwitchingProvider<WorkSyncEngine>(singletonCImpl, 31));
      // The three remaining placeholders get their scoped delegates. DelegateFactory.setDelegate
      // accepts a delegate only once, so these lines must not be repeated.
      DelegateFactory.setDelegate(authRepositoryProvider, DoubleCheck.provider(new SwitchingProvider<AuthRepository>(singletonCImpl, 5)));
      DelegateFactory.setDelegate(realSessionProvider, DoubleCheck.provider(new SwitchingProvider<AuthSessionRepository>(singletonCImpl, 4)));
      DelegateFactory.setDelegate(workSyncProvider, DoubleCheck.provider(new SwitchingProvider<WorkSync>(singletonCImpl, 3)));
      // NotificationCounts is assigned before BlockerHealth, though SwitchingProvider reads it
      // lazily, so either order works.
      this.notificationCountsProvider = DoubleCheck.provider(new SwitchingProvider<NotificationCounts>(singletonCImpl, 35));
      this.blockerHealthProvider = DoubleCheck.provider(new SwitchingProvider<BlockerHealth>(singletonCImpl, 34));
      this.notificationHoldProvider = DoubleCheck.provider(new SwitchingProvider<NotificationHold>(singletonCImpl, 36));
      this.engineProvider = DoubleCheck.provider(new SwitchingProvider<FocusEngine>(singletonCImpl, 0));
      this.storeProvider = DoubleCheck.provider(new SwitchingProvider<BlockerStore>(singletonCImpl, 38));
      this.eventSourceProvider = DoubleCheck.provider(new SwitchingProvider<UsageEventSource>(singletonCImpl, 40));
      this.accessProvider = DoubleCheck.provider(new SwitchingProvider<UsageAccess>(singletonCImpl, 41));
      this.usageCacheStoreProvider = DoubleCheck.provider(new SwitchingProvider<UsageCacheStore>(singletonCImpl, 42));
      this.filterProvider = DoubleCheck.provider(new SwitchingProvider<UsageFilter>(singletonCImpl, 43));
      this.usageRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<UsageRepository>(singletonCImpl, 39));
      // No DoubleCheck here, so FocusSource has no single instance: each direct get() and each new
      // Lazy over this provider calls the factory again. BlockerEngine and AndroidUnblockables
      // each hold their own Lazy over it, and each handle caches whatever its first get() returns.
      this.sourceProvider = new SwitchingProvider<>(singletonCImpl, 45);
      this.androidUnblockablesProvider = DoubleCheck.provider(new SwitchingProvider<AndroidUnblockables>(singletonCImpl, 44));
      this.memoryEventsProvider = DoubleCheck.provider(new SwitchingProvider<MemoryEvents>(singletonCImpl, 46));
    }

    /**
     * Third step: the fake-data objects, plan and chat repositories, launcher parts and gates.
     */
    @SuppressWarnings("unchecked")
    private void initialize3(final ApplicationContextModule applicationContextModuleParam) {
      this.fakePlanDayProvider = DoubleCheck.provider(new SwitchingProvider<FakePlanDay>(singletonCImpl, 49));
      this.debugFakeDataProvider = DoubleCheck.provider(new SwitchingProvider<DebugFakeData>(singletonCImpl, 50));
      this.fakeCheckinDayProvider = DoubleCheck.provider(new SwitchingProvider<FakeCheckinDay>(singletonCImpl, 53));
      this.fakeChatRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<FakeChatRepository>(singletonCImpl, 52));
      this.fakeNotebookRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<FakeNotebookRepository>(singletonCImpl, 54));
      this.chatRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ChatRepository>(singletonCImpl, 51));
      // Scoped combined plan repository that most consumers use instead of ServerPlanRepository
      // directly.
      this.planRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PlanRepository>(singletonCImpl, 48));
      this.backendProvider = DoubleCheck.provider(new SwitchingProvider<LauncherBackend>(singletonCImpl, 57));
      this.appLabelCacheProvider = DoubleCheck.provider(new SwitchingProvider<AppLabelCache>(singletonCImpl, 58));
      this.launcherDispatcherProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineDispatcher>(singletonCImpl, 59));
      this.catalogProvider = DoubleCheck.provider(new SwitchingProvider<AppCatalog>(singletonCImpl, 56));
      this.distractingAppsProvider = DoubleCheck.provider(new SwitchingProvider<DistractingApps>(singletonCImpl, 55));
      this.morningGateProvider = DoubleCheck.provider(new SwitchingProvider<MorningGate>(singletonCImpl, 47));
      this.roomWorkRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<RoomWorkRepository>(singletonCImpl, 62));
      this.workRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<WorkRepository>(singletonCImpl, 61));
      this.commitmentGateProvider = DoubleCheck.provider(new SwitchingProvider<CommitmentGate>(singletonCImpl, 60));
      // BlockerEngine's provider id 37; the engine is built only on first get().
      this.blockerEngineProvider = DoubleCheck.provider(new SwitchingProvider<BlockerEngine>(singletonCImpl, 37));
      this.launcherProvider = DoubleCheck.provider(new SwitchingProvider<AppLauncher>(singletonCImpl, 63));
      this.homeResetsProvider = DoubleCheck.provider(new SwitchingProvider<HomeResets>(singletonCImpl, 64));
      this.homeRoleProvider = DoubleCheck.provider(new SwitchingProvider<HomeRole>(singletonCImpl, 65));
      this.memoryTrimmerProvider = DoubleCheck.provider(new SwitchingProvider<MemoryTrimmer>(singletonCImpl, 66));
      this.agendaRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AgendaRepository>(singletonCImpl, 68));
      this.sessionRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SessionRepository>(singletonCImpl, 69));
      this.favouritesStoreProvider = DoubleCheck.provider(new SwitchingProvider<FavouritesStore>(singletonCImpl, 71));
      this.dockLimitProvider = DoubleCheck.provider(new SwitchingProvider<DockLimit>(singletonCImpl, 72));
    }

    /**
     * Last step: favourites, themes, focus screens, notebook and the remaining helpers.
     */
    @SuppressWarnings("unchecked")
    private void initialize4(final ApplicationContextModule applicationContextModuleParam) {
      this.favouritesProvider = DoubleCheck.provider(new SwitchingProvider<Favourites>(singletonCImpl, 70));
      this.homePreloadProvider = DoubleCheck.provider(new SwitchingProvider<HomePreload>(singletonCImpl, 67));
      this.timeTickerProvider = DoubleCheck.provider(new SwitchingProvider<TimeTicker>(singletonCImpl, 74));
      this.themeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ThemeRepository>(singletonCImpl, 73));
      this.focusSetupStoreProvider = DoubleCheck.provider(new SwitchingProvider<FocusSetupStore>(singletonCImpl, 76));
      this.focusScreensProvider = DoubleCheck.provider(new SwitchingProvider<FocusScreens>(singletonCImpl, 75));
      this.focusLockPagesProvider = DoubleCheck.provider(new SwitchingProvider<FocusLockPages>(singletonCImpl, 77));
      this.moodMemoryProvider = DoubleCheck.provider(new SwitchingProvider<MoodMemory>(singletonCImpl, 78));
      this.actionResolverProvider = DoubleCheck.provider(new SwitchingProvider<AppActionResolver>(singletonCImpl, 79));
      this.workProfileProvider = DoubleCheck.provider(new SwitchingProvider<WorkProfileController>(singletonCImpl, 80));
      this.focusHistoryProvider = DoubleCheck.provider(new SwitchingProvider<FocusHistory>(singletonCImpl, 81));
      this.agendaRefresherProvider = DoubleCheck.provider(new SwitchingProvider<AgendaRefresher>(singletonCImpl, 82));
      this.screenLockProvider = DoubleCheck.provider(new SwitchingProvider<ScreenLock>(singletonCImpl, 83));
      this.notebookRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<NotebookRepository>(singletonCImpl, 84));
      this.serverNotebookRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ServerNotebookRepository>(singletonCImpl, 85));
      this.notebookApiProvider = DoubleCheck.provider(new SwitchingProvider<NotebookApi>(singletonCImpl, 86));
      this.phoneDaysProvider = DoubleCheck.provider(new SwitchingProvider<PhoneDaySource>(singletonCImpl, 87));
    }

    /**
     * Hilt calls this when the application starts; see injectFridayApp2 for what is assigned.
     */
    @Override
    public void injectFridayApp(FridayApp app) {
      injectFridayApp2(app);
    }

    /**
     * Exposes the scoped ServerAgendaRepository to code that reaches the graph through this
     * interface rather than by injection; it is the same object the agenda session listener wraps.
     */
    @Override
    public ServerAgendaRepository repository() {
      return serverAgendaProvider.get();
    }

    /**
     * Returns the scoped WorkSyncEngine, the same instance the work session listener reaches
     * through its Lazy.
     */
    @Override
    public WorkSyncEngine engine() {
      return workSyncEngineProvider.get();
    }

    /**
     * Entry point for code that needs a sign-out helper without field injection.
     */
    @Override
    public WorkSignOut signOut() {
      // Creates a new WorkSignOut on each call, holding a Lazy AuthRepository, so asking for it
      // does not build the auth stack.
      return WorkDataModule_WorkSignOutFactory.workSignOut(DoubleCheck.lazy(authRepositoryProvider));
    }

    /**
     * Used by the blocker debug receiver; injection happens in the private method below.
     */
    @Override
    public void injectBlockerCommandReceiver(BlockerCommandReceiver blockerCommandReceiver) {
      injectBlockerCommandReceiver2(blockerCommandReceiver);
    }

    @Override
    public void injectFocusCommandReceiver(FocusCommandReceiver focusCommandReceiver) {
      injectFocusCommandReceiver2(focusCommandReceiver);
    }

    /**
     * No contribution to this Hilt flag set, so Hilt keeps its default behaviour for fragment
     * contexts.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.<Boolean>emptySet();
    }

    /**
     * Each call returns a new retained-component builder bound to this singleton.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * Services get a new builder whose only parent is this component.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * The application gets only a Lazy FocusEngine, so injecting it at startup builds nothing. The
     * engine and its dependencies, among them the database, FocusLog and WorkSync, appear on the
     * first get().
     */
    private FridayApp injectFridayApp2(FridayApp instance) {
      FridayApp_MembersInjector.injectFocus(instance, DoubleCheck.lazy(engineProvider));
      return instance;
    }

    /**
     * Injected for each receiver instance with the singleton engine, prefs, usage and health
     * objects; emergencyUnlockDao() and the time source are fetched again at each injection.
     */
    private BlockerCommandReceiver injectBlockerCommandReceiver2(
        BlockerCommandReceiver instance) {
      BlockerCommandReceiver_MembersInjector.injectEngine(instance, blockerEngineProvider.get());
      BlockerCommandReceiver_MembersInjector.injectTime(instance, LauncherBindingsModule_Companion_TimeSourceFactory.timeSource());
      BlockerCommandReceiver_MembersInjector.injectPrefs(instance, prefsRepositoryProvider.get());
      BlockerCommandReceiver_MembersInjector.injectUsage(instance, usageRepositoryProvider.get());
      BlockerCommandReceiver_MembersInjector.injectEmergencyDao(instance, emergencyUnlockDao());
      BlockerCommandReceiver_MembersInjector.injectHealth(instance, blockerHealthProvider.get());
      return instance;
    }

    /**
     * The focus receiver gets the scoped FocusEngine, so commands act on the same engine
     * MainActivity holds.
     */
    private FocusCommandReceiver injectFocusCommandReceiver2(FocusCommandReceiver instance) {
      FocusCommandReceiver_MembersInjector.injectEngine(instance, engineProvider.get());
      return instance;
    }

    /**
     * Provider for every singleton-component binding, keyed by ids 0 to 87. Each case calls a
     * module factory or a constructor and pulls dependencies from sibling fields at call time.
     * Whether the result is shared depends on the DoubleCheck wrapping applied where the provider
     * is assigned, not on this class.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      /**
       * Stores the component and the id; it does no work until get().
       */
      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      /**
       * The casts are unchecked because a single switch returns many types; correctness depends on
       * each field's id matching the case that builds its type.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // An id outside 0 to 87 falls to the default branch and throws AssertionError.
        switch (id) {
          case 0: // app.friday.core.focus.FocusEngine 
          // Builds the focus engine from the context, a fresh FocusDao and FocusLog, health,
          // notification hold, time and config. Getting the FocusLog builds WorkSync, so the first
          // FocusEngine request also brings up the session repository and the network watcher.
          return (T) FocusModule_EngineFactory.engine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.focusDao(), singletonCImpl.focusLog(), singletonCImpl.blockerHealthProvider.get(), singletonCImpl.notificationHoldProvider.get(), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource(), singletonCImpl.configRepositoryProvider.get());

          case 1: // app.friday.core.data.db.FridayDatabase 
          // One database per graph, built from the app context; all DAO helpers draw on it.
          return (T) DataModule_DatabaseFactory.database(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 2: // app.friday.domain.work.IdSource 
          // No inputs; scoped, so FocusLog, MemoryEvents, WorkSyncEngine, RoomWorkRepository and
          // the goals and tasks view models draw ids from one IdSource.
          return (T) WorkDataModule_IdSourceFactory.idSource();

          case 3: // app.friday.core.data.work.WorkSync 
          // WorkSync needs the session repository eagerly. That repository holds only a Lazy
          // AuthRepository, so building WorkSync does not construct the auth objects.
          return (T) WorkDataModule_WorkSyncFactory.workSync(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.realSessionProvider.get(), singletonCImpl.databaseProvider.get(), singletonCImpl.networkWatcherProvider.get(), singletonCImpl.configRepositoryProvider.get(), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource());

          case 4: // app.friday.core.data.session.AuthSessionRepository 
          // The session repository takes AuthRepository lazily. This breaks the loop in which
          // AuthRepository's listeners lead through WorkSync back to the session repository.
          return (T) AgendaModule_RealSessionFactory.realSession(DoubleCheck.lazy(singletonCImpl.authRepositoryProvider));

          case 5: // app.friday.core.auth.AuthRepository 
          // AuthRepository gets a Lazy AuthApi, so the Retrofit and OkHttp stack is not created
          // until the API is first used. The token store and the Google authorizer are built
          // eagerly, as are the four session listeners.
          return (T) new AuthRepository(DoubleCheck.lazy(singletonCImpl.authApiProvider), singletonCImpl.tokenStore$authProvider.get(), singletonCImpl.googleAuthorizer$authProvider.get(), this.singletonCImpl.sessionListeners());

          case 6: // app.friday.core.network.AuthApi 
          // Each API interface here is created from the same scoped Retrofit.
          return (T) NetworkModule_AuthApiFactory.authApi(singletonCImpl.retrofitProvider.get());

          case 7: // retrofit2.Retrofit 
          // Retrofit is built from the API config and the singleton OkHttpClient. apiConfig() is
          // called here and again in case 8, so each receives whatever the module method returns
          // on that call.
          return (T) NetworkModule_RetrofitFactory.retrofit(AppModule_ApiConfigFactory.apiConfig(), singletonCImpl.httpClientProvider.get());

          case 8: // okhttp3.OkHttpClient 
          // The HTTP client takes the token provider and the server clock, so every API built on
          // this Retrofit shares them.
          return (T) NetworkModule_HttpClientFactory.httpClient(AppModule_ApiConfigFactory.apiConfig(), singletonCImpl.tokenProvider$authProvider.get(), singletonCImpl.serverClockProvider.get());

          case 9: // app.friday.core.network.TokenProvider 
          // Derived from the singleton TokenStore, so the token provider and AuthRepository work
          // over the same store.
          return (T) AuthModule_TokenProvider$authFactory.tokenProvider$auth(singletonCImpl.tokenStore$authProvider.get());

          case 10: // app.friday.core.auth.TokenStore 
          // Built from the app context only; scoped, so the HTTP stack and auth share it.
          return (T) AuthModule_TokenStore$authFactory.tokenStore$auth(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 11: // app.friday.core.network.ServerClock 
          // No inputs. The same ServerClock object reaches the HTTP client, ServerPlanRepository,
          // BlockerEngine and MainActivity.
          return (T) NetworkModule_ServerClockFactory.serverClock();

          case 12: // app.friday.core.auth.GoogleAuthorizer 
          // Built from the app context and the AppModule auth config.
          return (T) AuthModule_GoogleAuthorizer$authFactory.googleAuthorizer$auth(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), AppModule_AuthConfigFactory.authConfig());

          case 13: // app.friday.core.data.agenda.ServerAgendaRepository 
          // Takes the dashboard API and AuthRepository lazily, and the snapshot store, session,
          // config, network watcher and sync scheduler eagerly. The session it receives is the
          // same object WorkSync holds.
          return (T) AgendaModule_ServerAgendaFactory.serverAgenda(DoubleCheck.lazy(singletonCImpl.dashboardApiProvider), singletonCImpl.snapshotStoreProvider.get(), singletonCImpl.realSessionProvider.get(), singletonCImpl.configRepositoryProvider.get(), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource(), singletonCImpl.networkWatcherProvider.get(), singletonCImpl.syncSchedulerProvider.get(), DoubleCheck.lazy(singletonCImpl.authRepositoryProvider));

          case 14: // app.friday.core.network.DashboardApi 
          return (T) NetworkModule_DashboardApiFactory.dashboardApi(singletonCImpl.retrofitProvider.get());

          case 15: // app.friday.core.data.agenda.SnapshotStore 
          return (T) AgendaModule_SnapshotStoreFactory.snapshotStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 16: // app.friday.core.data.config.ConfigRepository 
          // Combines ConfigSources and PrefsRepository. Both are scoped, so config and the many
          // direct prefs readers share one PrefsRepository.
          return (T) ConfigDataModule_ConfigRepositoryFactory.configRepository(singletonCImpl.configSourcesProvider.get(), singletonCImpl.prefsRepositoryProvider.get());

          case 17: // app.friday.core.data.config.ConfigSources 
          return (T) ConfigDataModule_ConfigSourcesFactory.configSources(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 18: // app.friday.core.data.prefs.PrefsRepository 
          return (T) DataModule_PrefsRepositoryFactory.prefsRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 19: // app.friday.core.data.agenda.NetworkWatcher 
          return (T) AgendaModule_NetworkWatcherFactory.networkWatcher(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 20: // app.friday.core.data.agenda.SyncScheduler 
          return (T) AgendaModule_SyncSchedulerFactory.syncScheduler(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 21: // app.friday.core.data.chat.ServerChatRepository 
          // The chat repository needs ten inputs. WorkSync and the session come eagerly; the plan
          // repository comes lazily because it needs this repository back. It shares the scoped
          // chat coroutine scope with the phrases asset, the plan repositories and WorkDayClock.
          return (T) ChatDataModule_ServerChatRepositoryFactory.serverChatRepository(DoubleCheck.lazy(singletonCImpl.chatApiProvider), singletonCImpl.chatPhrasesProvider.get(), singletonCImpl.chatLocalStoreProvider.get(), singletonCImpl.onlineStateProvider.get(), singletonCImpl.realSessionProvider.get(), singletonCImpl.workSyncProvider.get(), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource(), DoubleCheck.lazy(singletonCImpl.serverPlanRepositoryProvider), singletonCImpl.workDayClockProvider.get(), singletonCImpl.chatScopeProvider.get());

          case 22: // app.friday.core.network.ChatApi 
          return (T) NetworkModule_ChatApiFactory.chatApi(singletonCImpl.retrofitProvider.get());

          case 23: // app.friday.core.data.chat.ChatPhrasesAsset 
          // The phrases asset uses the shared chat scope alongside the context.
          return (T) ChatDataModule_ChatPhrasesFactory.chatPhrases(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.chatScopeProvider.get());

          case 24: // kotlinx.coroutines.CoroutineScope 
          // This scoped CoroutineScope is passed to the chat, plan, work day clock and fake
          // repositories, so they all run in one scope object.
          return (T) ChatDataModule_ChatScopeFactory.chatScope();

          case 25: // app.friday.core.data.chat.ChatLocalStore 
          return (T) ChatDataModule_ChatLocalStoreFactory.chatLocalStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 26: // app.friday.core.data.chat.OnlineState 
          return (T) ChatDataModule_OnlineStateFactory.onlineState(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 27: // app.friday.core.data.plan.ServerPlanRepository 
          // Uses a fresh PlanDao and takes its API, AuthRepository, chat repository and WorkSync
          // through Lazy handles. The chat handle lets it coexist with the chat repository, which
          // depends on it in the opposite direction.
          return (T) PlanDataModule_ServerPlanRepositoryFactory.serverPlanRepository(DoubleCheck.lazy(singletonCImpl.planApiProvider), singletonCImpl.planDao(), singletonCImpl.prefsRepositoryProvider.get(), singletonCImpl.realSessionProvider.get(), DoubleCheck.lazy(singletonCImpl.authRepositoryProvider), DoubleCheck.lazy(singletonCImpl.serverChatRepositoryProvider), singletonCImpl.configRepositoryProvider.get(), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource(), singletonCImpl.serverClockProvider.get(), singletonCImpl.planTodayStoreProvider.get(), singletonCImpl.workDayClockProvider.get(), DoubleCheck.lazy(singletonCImpl.workSyncProvider), singletonCImpl.chatScopeProvider.get());

          case 28: // app.friday.core.network.PlanApi 
          return (T) NetworkModule_PlanApiFactory.planApi(singletonCImpl.retrofitProvider.get());

          case 29: // app.friday.core.data.plan.PlanTodayStore 
          return (T) PlanDataModule_PlanTodayStoreFactory.planTodayStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 30: // app.friday.core.data.work.WorkDayClock 
          // WorkDayClock reads prefs and config and uses the shared chat scope; TimeTicker,
          // TodayClock and the chat and plan repositories all receive this one instance.
          return (T) WorkDataModule_WorkDayClockFactory.workDayClock(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource(), singletonCImpl.prefsRepositoryProvider.get(), singletonCImpl.configRepositoryProvider.get(), singletonCImpl.chatScopeProvider.get());

          case 31: // app.friday.core.data.work.WorkSyncEngine 
          // WorkSyncEngine takes its two APIs and AuthRepository lazily, and the database, prefs,
          // id source, time source and config eagerly.
          return (T) WorkDataModule_WorkSyncEngineFactory.workSyncEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), DoubleCheck.lazy(singletonCImpl.workApiProvider), DoubleCheck.lazy(singletonCImpl.accountApiProvider), singletonCImpl.databaseProvider.get(), DoubleCheck.lazy(singletonCImpl.authRepositoryProvider), singletonCImpl.prefsRepositoryProvider.get(), singletonCImpl.idSourceProvider.get(), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource(), singletonCImpl.configRepositoryProvider.get());

          case 32: // app.friday.core.network.WorkApi 
          return (T) NetworkModule_WorkApiFactory.workApi(singletonCImpl.retrofitProvider.get());

          case 33: // app.friday.core.network.AccountApi 
          return (T) NetworkModule_AccountApiFactory.accountApi(singletonCImpl.retrofitProvider.get());

          case 34: // app.friday.core.blocker.BlockerHealth 
          // BlockerHealth reads the same NotificationCounts instance that the notification
          // listener receives.
          return (T) new BlockerHealth(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.notificationCountsProvider.get());

          case 35: // app.friday.core.notifications.NotificationCounts 
          // No inputs; scoped, so one counter object is shared across listener, health, mapper and
          // view models.
          return (T) new NotificationCounts();

          case 36: // app.friday.core.notifications.NotificationHold 
          // Shared by the accessibility service, the notification listener and the FocusEngine.
          return (T) new NotificationHold();

          case 37: // app.friday.core.blocker.BlockerEngine 
          // BlockerEngine takes twelve inputs. The morning gate, commitment gate, plan repository
          // and focus source arrive as Lazy handles, so the engine can be built without first
          // building the plan, chat and work repositories behind them. The blocker store, usage
          // repository, unblockables and memory events are built eagerly on the engine's first
          // request.
          return (T) BlockerModule_EngineFactory.engine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.storeProvider.get(), singletonCImpl.usageRepositoryProvider.get(), singletonCImpl.unblockables(), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource(), singletonCImpl.configRepositoryProvider.get(), singletonCImpl.memoryEventsProvider.get(), DoubleCheck.lazy(singletonCImpl.morningGateProvider), DoubleCheck.lazy(singletonCImpl.commitmentGateProvider), singletonCImpl.serverClockProvider.get(), DoubleCheck.lazy(singletonCImpl.planRepositoryProvider), DoubleCheck.lazy(singletonCImpl.sourceProvider));

          case 38: // app.friday.core.blocker.BlockerStore 
          // The store gets two fresh DAOs from the shared database, built once, since this
          // provider is scoped.
          return (T) BlockerModule_StoreFactory.store(singletonCImpl.blockRuleDao(), singletonCImpl.emergencyUnlockDao());

          case 39: // app.friday.core.usage.UsageRepository 
          // The usage repository combines event source, access check, DAO, cache, time source and
          // filter; MainActivity and several view models share it.
          return (T) DataModule_UsageRepositoryFactory.usageRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.eventSourceProvider.get(), singletonCImpl.accessProvider.get(), singletonCImpl.usageDayDao(), singletonCImpl.usageCacheStoreProvider.get(), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource(), singletonCImpl.filterProvider.get());

          case 40: // app.friday.core.usage.UsageEventSource 
          return (T) UsageModule_EventSourceFactory.eventSource(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 41: // app.friday.core.usage.UsageAccess 
          return (T) UsageModule_AccessFactory.access(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 42: // app.friday.core.data.usage.UsageCacheStore 
          return (T) DataModule_UsageCacheStoreFactory.usageCacheStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 43: // app.friday.core.usage.UsageFilter 
          return (T) UsageModule_FilterFactory.filter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 44: // app.friday.core.blocker.AndroidUnblockables 
          // Holds a Lazy over the unscoped focus source, so building it does not run the focus
          // source factory.
          return (T) new AndroidUnblockables(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), DoubleCheck.lazy(singletonCImpl.sourceProvider));

          case 45: // app.friday.core.blocker.FocusSource 
          // Derives a FocusSource from the scoped FocusEngine on every call, since this provider
          // is not wrapped.
          return (T) FocusModule_SourceFactory.source(singletonCImpl.engineProvider.get());

          case 46: // app.friday.core.data.work.MemoryEvents 
          // MemoryEvents writes through the shared database, WorkSync and IdSource.
          return (T) WorkDataModule_MemoryEventsFactory.memoryEvents(singletonCImpl.databaseProvider.get(), singletonCImpl.workSyncProvider.get(), singletonCImpl.idSourceProvider.get(), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource());

          case 47: // app.friday.core.blocker.MorningGate 
          // MorningGate and CommitmentGate get the same scoped PlanRepository and DistractingApps.
          return (T) new MorningGate(singletonCImpl.planRepositoryProvider.get(), singletonCImpl.distractingAppsProvider.get());

          case 48: // app.friday.domain.plan.PlanRepository 
          // Receives the server plan repository eagerly and the fake plan day, chat repository and
          // fake check-in day lazily, along with DebugFakeData and config. A fake is constructed
          // only if the factory reads its handle.
          return (T) FakeDataModule_PlanRepositoryFactory.planRepository(singletonCImpl.serverPlanRepositoryProvider.get(), DoubleCheck.lazy(singletonCImpl.fakePlanDayProvider), singletonCImpl.debugFakeDataProvider.get(), singletonCImpl.prefsRepositoryProvider.get(), singletonCImpl.onlineStateProvider.get(), singletonCImpl.configRepositoryProvider.get(), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource(), DoubleCheck.lazy(singletonCImpl.chatRepositoryProvider), DoubleCheck.lazy(singletonCImpl.fakeCheckinDayProvider), singletonCImpl.chatScopeProvider.get());

          case 49: // app.friday.core.data.plan.FakePlanDay 
          // The fake plan day depends only on the time source.
          return (T) PlanDataModule_FakePlanDayFactory.fakePlanDay(LauncherBindingsModule_Companion_TimeSourceFactory.timeSource());

          case 50: // app.friday.debug.DebugFakeData 
          return (T) new DebugFakeData(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 51: // app.friday.domain.talk.ChatRepository 
          // Receives the server chat repository eagerly and the fake chat, check-in day and
          // notebook repositories lazily, along with DebugFakeData and the chat scope; a fake is
          // built only if its handle is read.
          return (T) FakeDataModule_ChatRepositoryFactory.chatRepository(singletonCImpl.serverChatRepositoryProvider.get(), DoubleCheck.lazy(singletonCImpl.fakeChatRepositoryProvider), DoubleCheck.lazy(singletonCImpl.fakeCheckinDayProvider), DoubleCheck.lazy(singletonCImpl.fakeNotebookRepositoryProvider), singletonCImpl.debugFakeDataProvider.get(), singletonCImpl.chatScopeProvider.get());

          case 52: // app.friday.core.data.chat.FakeChatRepository 
          // When built, the fake chat repository eagerly pulls the fake plan day and the fake
          // check-in day singletons.
          return (T) ChatDataModule_FakeChatRepositoryFactory.fakeChatRepository(singletonCImpl.chatPhrasesProvider.get(), singletonCImpl.onlineStateProvider.get(), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource(), singletonCImpl.fakePlanDayProvider.get(), singletonCImpl.fakeCheckinDayProvider.get(), singletonCImpl.chatScopeProvider.get());

          case 53: // app.friday.core.data.notebook.FakeCheckinDay 
          return (T) NotebookDataModule_FakeCheckinDayFactory.fakeCheckinDay(LauncherBindingsModule_Companion_TimeSourceFactory.timeSource());

          case 54: // app.friday.core.data.notebook.FakeNotebookRepository 
          return (T) NotebookDataModule_FakeNotebookRepositoryFactory.fakeNotebookRepository(LauncherBindingsModule_Companion_TimeSourceFactory.timeSource());

          case 55: // app.friday.core.blocker.DistractingApps 
          // DistractingApps depends on the catalog, prefs and unblockables; MorningGate and
          // CommitmentGate both get this same scoped instance.
          return (T) new DistractingApps(singletonCImpl.catalogProvider.get(), singletonCImpl.prefsRepositoryProvider.get(), singletonCImpl.unblockables());

          case 56: // app.friday.core.launcher.AppCatalog 
          // The catalog shares the scoped backend and dispatcher with the launcher and the
          // work-profile controller.
          return (T) LauncherBindingsModule_Companion_CatalogFactory.catalog(singletonCImpl.backendProvider.get(), singletonCImpl.appLabelCacheProvider.get(), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource(), singletonCImpl.launcherDispatcherProvider.get());

          case 57: // app.friday.core.launcher.LauncherBackend 
          return (T) LauncherBindingsModule_Companion_BackendFactory.backend(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 58: // app.friday.core.launcher.AppLabelCache 
          return (T) DataModule_AppLabelCacheFactory.appLabelCache(singletonCImpl.appLabelCacheDao());

          case 59: // kotlinx.coroutines.CoroutineDispatcher 
          // No inputs; scoped, so the catalog, launcher, work profile and action providers get the
          // same dispatcher object.
          return (T) LauncherBindingsModule_Companion_LauncherDispatcherFactory.launcherDispatcher();

          case 60: // app.friday.core.blocker.CommitmentGate 
          // CommitmentGate pulls plan, distracting apps, prefs, work and chat eagerly, which is
          // why BlockerEngine takes it lazily.
          return (T) new CommitmentGate(singletonCImpl.planRepositoryProvider.get(), singletonCImpl.distractingAppsProvider.get(), singletonCImpl.prefsRepositoryProvider.get(), singletonCImpl.workRepositoryProvider.get(), singletonCImpl.chatRepositoryProvider.get());

          case 61: // app.friday.domain.work.WorkRepository 
          // Wraps the Room-backed work repository together with DebugFakeData and the time source.
          return (T) FakeDataModule_WorkRepositoryFactory.workRepository(singletonCImpl.roomWorkRepositoryProvider.get(), singletonCImpl.debugFakeDataProvider.get(), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource());

          case 62: // app.friday.core.data.work.RoomWorkRepository 
          // The Room repository writes through the shared database, session, WorkSync and
          // IdSource.
          return (T) WorkDataModule_RoomWorkRepositoryFactory.roomWorkRepository(singletonCImpl.databaseProvider.get(), singletonCImpl.realSessionProvider.get(), singletonCImpl.workSyncProvider.get(), singletonCImpl.idSourceProvider.get(), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource());

          case 63: // app.friday.core.launcher.AppLauncher 
          // AppLauncher gets the gate chain built by appLaunchGate() and a catalog refresher, both
          // made once here because this provider is scoped.
          return (T) LauncherBindingsModule_Companion_LauncherFactory.launcher(singletonCImpl.backendProvider.get(), singletonCImpl.appLaunchGate(), singletonCImpl.catalogRefresher(), singletonCImpl.launcherDispatcherProvider.get());

          case 64: // app.friday.core.launcher.HomeResets 
          // No inputs; scoped for the whole graph.
          return (T) LauncherBindingsModule_Companion_HomeResetsFactory.homeResets();

          case 65: // app.friday.core.launcher.HomeRole 
          return (T) LauncherBindingsModule_Companion_HomeRoleFactory.homeRole(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 66: // app.friday.core.launcher.MemoryTrimmer 
          // The trimmer's set is built once, since this provider is scoped.
          return (T) LauncherBindingsModule_Companion_MemoryTrimmerFactory.memoryTrimmer(singletonCImpl.setOfTrimmable());

          case 67: // app.friday.feature.home.HomePreload 
          // HomePreload pulls nine inputs eagerly. MainActivity's injection asks for it, so
          // injecting the activity also builds the agenda, work, session and usage repositories.
          return (T) new HomePreload(singletonCImpl.configRepositoryProvider.get(), singletonCImpl.prefsRepositoryProvider.get(), singletonCImpl.agendaRepositoryProvider.get(), singletonCImpl.workRepositoryProvider.get(), singletonCImpl.sessionRepositoryProvider.get(), singletonCImpl.usageRepositoryProvider.get(), singletonCImpl.favouritesProvider.get(), singletonCImpl.catalogProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 68: // app.friday.core.data.agenda.AgendaRepository 
          // Combines the server agenda repository with DebugFakeData and the time source.
          return (T) FakeDataModule_AgendaRepositoryFactory.agendaRepository(singletonCImpl.serverAgendaProvider.get(), singletonCImpl.debugFakeDataProvider.get(), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource());

          case 69: // app.friday.core.data.session.SessionRepository 
          // Wraps the real session repository together with DebugFakeData.
          return (T) FakeDataModule_SessionRepositoryFactory.sessionRepository(singletonCImpl.realSessionProvider.get(), singletonCImpl.debugFakeDataProvider.get());

          case 70: // app.friday.core.launcher.Favourites 
          // Favourites combines its store with the dock limit; both are scoped.
          return (T) LauncherBindingsModule_Companion_FavouritesFactory.favourites(singletonCImpl.favouritesStoreProvider.get(), singletonCImpl.dockLimitProvider.get());

          case 71: // app.friday.core.launcher.FavouritesStore 
          return (T) DataModule_FavouritesStoreFactory.favouritesStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 72: // app.friday.core.launcher.DockLimit 
          return (T) AppModule_DockLimitFactory.dockLimit(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 73: // app.friday.core.data.theme.ThemeRepository 
          // ThemeRepository takes prefs, config, ticker and fake signals; fakeSignals() is called
          // again for this construction.
          return (T) new ThemeRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.prefsRepositoryProvider.get(), singletonCImpl.configRepositoryProvider.get(), singletonCImpl.timeTickerProvider.get(), singletonCImpl.fakeSignals());

          case 74: // app.friday.core.data.work.TimeTicker 
          // TimeTicker uses the shared WorkDayClock, so it and the view models see one work-day
          // clock.
          return (T) new TimeTicker(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource(), singletonCImpl.workDayClockProvider.get());

          case 75: // app.friday.feature.focus.screen.FocusScreens 
          // FocusScreens takes eleven inputs, including the scoped FocusEngine and
          // FocusSetupStore.
          return (T) new FocusScreens(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.engineProvider.get(), singletonCImpl.configRepositoryProvider.get(), singletonCImpl.prefsRepositoryProvider.get(), singletonCImpl.timeTickerProvider.get(), singletonCImpl.fakeSignals(), singletonCImpl.workRepositoryProvider.get(), singletonCImpl.planRepositoryProvider.get(), singletonCImpl.catalogProvider.get(), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource(), singletonCImpl.focusSetupStoreProvider.get());

          case 76: // app.friday.feature.focus.screen.FocusSetupStore 
          return (T) new FocusSetupStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 77: // app.friday.core.blocker.FocusLockPages 
          return (T) new FocusLockPages();

          case 78: // app.friday.domain.presence.MoodMemory 
          // No inputs; scoped, so ShareActivity and HomeViewModel share one MoodMemory.
          return (T) PresenceModule_Companion_MoodMemoryFactory.moodMemory();

          case 79: // app.friday.core.launcher.AppActionResolver 
          // Built from the four action providers and the single policy assembled above.
          return (T) LauncherBindingsModule_Companion_ActionResolverFactory.actionResolver(singletonCImpl.appActionProviders(), singletonCImpl.setOfAppActionPolicy());

          case 80: // app.friday.core.launcher.WorkProfileController 
          // Shares the backend and dispatcher with the catalog and launcher.
          return (T) LauncherBindingsModule_Companion_WorkProfileFactory.workProfile(singletonCImpl.backendProvider.get(), singletonCImpl.launcherDispatcherProvider.get());

          case 81: // app.friday.core.focus.FocusHistory 
          // FocusHistory reads a fresh FocusDao and the shared FocusEngine.
          return (T) new FocusHistory(singletonCImpl.focusDao(), singletonCImpl.engineProvider.get());

          case 82: // app.friday.core.data.agenda.AgendaRefresher 
          // Combines the server agenda repository with DebugFakeData.
          return (T) FakeDataModule_AgendaRefresherFactory.agendaRefresher(singletonCImpl.serverAgendaProvider.get(), singletonCImpl.debugFakeDataProvider.get());

          case 83: // app.friday.core.blocker.ScreenLock 
          return (T) new ScreenLock();

          case 84: // app.friday.core.data.notebook.NotebookRepository 
          // Receives the server notebook repository eagerly and the fake notebook and check-in day
          // lazily, plus DebugFakeData.
          return (T) FakeDataModule_NotebookRepositoryFactory.notebookRepository(singletonCImpl.serverNotebookRepositoryProvider.get(), DoubleCheck.lazy(singletonCImpl.fakeNotebookRepositoryProvider), singletonCImpl.debugFakeDataProvider.get(), DoubleCheck.lazy(singletonCImpl.fakeCheckinDayProvider));

          case 85: // app.friday.core.data.notebook.ServerNotebookRepository 
          // Takes its API lazily, so building the repository does not build Retrofit.
          return (T) NotebookDataModule_ServerNotebookRepositoryFactory.serverNotebookRepository(DoubleCheck.lazy(singletonCImpl.notebookApiProvider), singletonCImpl.prefsRepositoryProvider.get());

          case 86: // app.friday.core.network.NotebookApi 
          return (T) NetworkModule_NotebookApiFactory.notebookApi(singletonCImpl.retrofitProvider.get());

          case 87: // app.friday.core.data.notebook.PhoneDaySource 
          // Built from a PhoneDayReader made for this call, plus DebugFakeData and the time
          // source.
          return (T) PhoneDaysModule_PhoneDaysFactory.phoneDays(singletonCImpl.phoneDayReader(), singletonCImpl.debugFakeDataProvider.get(), LauncherBindingsModule_Companion_TimeSourceFactory.timeSource());

          // Ids outside 0 to 87 reach this AssertionError.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Component retained across activity recreation. It owns one ActivityRetainedLifecycle, scoped
  // by DoubleCheck to this instance, and creates activity builders that share it as their parent.
  private static final class ActivityRetainedCImpl extends FridayApp_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Wrapped in DoubleCheck in initialize, so each retained component has exactly one lifecycle
     * object.
     */
    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      // Assigns the single provider before any caller can reach getActivityRetainedLifecycle.
      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // Id 0 is the only case in this component's SwitchingProvider.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Returns the same lifecycle object on every call for this retained component.
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * A single-case provider that follows the same id-switch pattern as the larger components.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Any id other than 0 throws AssertionError.
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // Produced by Hilt's lifecycle module and cached through the DoubleCheck wrapper above.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }
}
