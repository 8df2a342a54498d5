/*
 * Fills the dependency fields of a MainActivity for Dagger. create stores 23 providers, one per
 * field, without calling any of them. injectMembers then calls each provider in a fixed order and
 * writes each result into the matching field through a static inject method. Two fields, workSync
 * and auth, get a Lazy wrapper instead, so their objects are built only when the activity first
 * asks for them. The static inject methods also work on their own, setting a single field without
 * any provider.
 */
package app.friday;

import app.friday.core.auth.AuthRepository;
import app.friday.core.blocker.Blocker;
import app.friday.core.blocker.BlockerHealth;
import app.friday.core.blocker.DistractingApps;
import app.friday.core.blocker.FocusLockPages;
import app.friday.core.blocker.FocusScreen;
import app.friday.core.data.prefs.PrefsRepository;
import app.friday.core.data.session.SessionRepository;
import app.friday.core.data.theme.ThemeRepository;
import app.friday.core.data.work.WorkSync;
import app.friday.core.focus.FocusEngine;
import app.friday.core.launcher.AppCatalog;
import app.friday.core.launcher.AppLauncher;
import app.friday.core.launcher.DockLimit;
import app.friday.core.launcher.HomeResets;
import app.friday.core.launcher.HomeRole;
import app.friday.core.launcher.MemoryTrimmer;
import app.friday.core.network.ServerClock;
import app.friday.core.usage.UsageAccess;
import app.friday.debug.DebugFakeData;
import app.friday.feature.focus.screen.FocusScreens;
import app.friday.feature.home.HomePreload;
import app.friday.plan.PlanController;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * One provider per injected field, kept for the life of this injector and queried again on every
   * injectMembers call.
   */
  private final Provider<BlockerHealth> blockerHealthProvider;

  private final Provider<Blocker> blockerProvider;

  private final Provider<AppLauncher> launcherProvider;

  private final Provider<HomeResets> homeResetsProvider;

  private final Provider<HomeRole> homeRoleProvider;

  private final Provider<MemoryTrimmer> memoryTrimmerProvider;

  private final Provider<HomePreload> preloadProvider;

  private final Provider<DebugFakeData> debugDataProvider;

  private final Provider<PrefsRepository> prefsProvider;

  private final Provider<ThemeRepository> themesProvider;

  private final Provider<UsageAccess> usageAccessProvider;

  private final Provider<SessionRepository> sessionsProvider;

  private final Provider<AppCatalog> appCatalogProvider;

  private final Provider<PlanController> planProvider;

  private final Provider<DistractingApps> distractingProvider;

  /**
   * Never called directly by injectMembers; it is handed to DoubleCheck.lazy, so no WorkSync is
   * built during injection.
   */
  private final Provider<WorkSync> workSyncProvider;

  private final Provider<ServerClock> serverClockProvider;

  private final Provider<FocusEngine> focusProvider;

  private final Provider<FocusScreen> focusScreenProvider;

  private final Provider<FocusScreens> focusScreensProvider;

  private final Provider<FocusLockPages> lockPagesProvider;

  /**
   * Like workSyncProvider, read only through DoubleCheck.lazy, so injection never builds an
   * AuthRepository.
   */
  private final Provider<AuthRepository> authProvider;

  private final Provider<DockLimit> dockLimitProvider;

  /**
   * Private, so instances come only from create; the providers are just stored, so building the
   * injector constructs none of the dependencies.
   */
  private MainActivity_MembersInjector(Provider<BlockerHealth> blockerHealthProvider,
      Provider<Blocker> blockerProvider, Provider<AppLauncher> launcherProvider,
      Provider<HomeResets> homeResetsProvider, Provider<HomeRole> homeRoleProvider,
      Provider<MemoryTrimmer> memoryTrimmerProvider, Provider<HomePreload> preloadProvider,
      Provider<DebugFakeData> debugDataProvider, Provider<PrefsRepository> prefsProvider,
      Provider<ThemeRepository> themesProvider, Provider<UsageAccess> usageAccessProvider,
      Provider<SessionRepository> sessionsProvider, Provider<AppCatalog> appCatalogProvider,
      Provider<PlanController> planProvider, Provider<DistractingApps> distractingProvider,
      Provider<WorkSync> workSyncProvider, Provider<ServerClock> serverClockProvider,
      Provider<FocusEngine> focusProvider, Provider<FocusScreen> focusScreenProvider,
      Provider<FocusScreens> focusScreensProvider, Provider<FocusLockPages> lockPagesProvider,
      Provider<AuthRepository> authProvider, Provider<DockLimit> dockLimitProvider) {
    this.blockerHealthProvider = blockerHealthProvider;
    this.blockerProvider = blockerProvider;
    this.launcherProvider = launcherProvider;
    this.homeResetsProvider = homeResetsProvider;
    this.homeRoleProvider = homeRoleProvider;
    this.memoryTrimmerProvider = memoryTrimmerProvider;
    this.preloadProvider = preloadProvider;
    this.debugDataProvider = debugDataProvider;
    this.prefsProvider = prefsProvider;
    this.themesProvider = themesProvider;
    this.usageAccessProvider = usageAccessProvider;
    this.sessionsProvider = sessionsProvider;
    this.appCatalogProvider = appCatalogProvider;
    this.planProvider = planProvider;
    this.distractingProvider = distractingProvider;
    this.workSyncProvider = workSyncProvider;
    this.serverClockProvider = serverClockProvider;
    this.focusProvider = focusProvider;
    this.focusScreenProvider = focusScreenProvider;
    this.focusScreensProvider = focusScreensProvider;
    this.lockPagesProvider = lockPagesProvider;
    this.authProvider = authProvider;
    this.dockLimitProvider = dockLimitProvider;
  }

  /**
   * Eager fields are resolved in the order listed, so a provider that throws stops injection
   * partway and leaves every later field unset. Calling this again on the same activity queries
   * each provider again and overwrites the fields.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    // With a null instance, blockerHealthProvider still runs first, and then the field write
    // throws NullPointerException.
    injectBlockerHealth(instance, blockerHealthProvider.get());
    injectBlocker(instance, blockerProvider.get());
    injectLauncher(instance, launcherProvider.get());
    injectHomeResets(instance, homeResetsProvider.get());
    injectHomeRole(instance, homeRoleProvider.get());
    injectMemoryTrimmer(instance, memoryTrimmerProvider.get());
    injectPreload(instance, preloadProvider.get());
    injectDebugData(instance, debugDataProvider.get());
    injectPrefs(instance, prefsProvider.get());
    injectThemes(instance, themesProvider.get());
    injectUsageAccess(instance, usageAccessProvider.get());
    injectSessions(instance, sessionsProvider.get());
    injectAppCatalog(instance, appCatalogProvider.get());
    injectPlan(instance, planProvider.get());
    injectDistracting(instance, distractingProvider.get());
    // The Lazy's first get() calls workSyncProvider and keeps the result, and later get() calls
    // return that same object.
    injectWorkSync(instance, DoubleCheck.lazy(workSyncProvider));
    injectServerClock(instance, serverClockProvider.get());
    injectFocus(instance, focusProvider.get());
    injectFocusScreen(instance, focusScreenProvider.get());
    injectFocusScreens(instance, focusScreensProvider.get());
    injectLockPages(instance, lockPagesProvider.get());
    // The same deferral applies to AuthRepository: nothing is built until the activity calls
    // auth.get().
    injectAuth(instance, DoubleCheck.lazy(authProvider));
    injectDockLimit(instance, dockLimitProvider.get());
  }

  /**
   * Arguments go to the constructor by position; every parameter has a different Provider type, so
   * swapping two of them fails to compile instead of wiring the wrong dependency.
   */
  public static MembersInjector<MainActivity> create(
      Provider<BlockerHealth> blockerHealthProvider, Provider<Blocker> blockerProvider,
      Provider<AppLauncher> launcherProvider, Provider<HomeResets> homeResetsProvider,
      Provider<HomeRole> homeRoleProvider, Provider<MemoryTrimmer> memoryTrimmerProvider,
      Provider<HomePreload> preloadProvider, Provider<DebugFakeData> debugDataProvider,
      Provider<PrefsRepository> prefsProvider, Provider<ThemeRepository> themesProvider,
      Provider<UsageAccess> usageAccessProvider, Provider<SessionRepository> sessionsProvider,
      Provider<AppCatalog> appCatalogProvider, Provider<PlanController> planProvider,
      Provider<DistractingApps> distractingProvider, Provider<WorkSync> workSyncProvider,
      Provider<ServerClock> serverClockProvider, Provider<FocusEngine> focusProvider,
      Provider<FocusScreen> focusScreenProvider, Provider<FocusScreens> focusScreensProvider,
      Provider<FocusLockPages> lockPagesProvider, Provider<AuthRepository> authProvider,
      Provider<DockLimit> dockLimitProvider) {
    return new MainActivity_MembersInjector(blockerHealthProvider, blockerProvider, launcherProvider, homeResetsProvider, homeRoleProvider, memoryTrimmerProvider, preloadProvider, debugDataProvider, prefsProvider, themesProvider, usageAccessProvider, sessionsProvider, appCatalogProvider, planProvider, distractingProvider, workSyncProvider, serverClockProvider, focusProvider, focusScreenProvider, focusScreensProvider, lockPagesProvider, authProvider, dockLimitProvider);
  }

  /**
   * Each static inject method writes one field directly, so the MainActivity field must be visible
   * from this package. There is no null check, so a null argument leaves the field null.
   */
  public static void injectBlockerHealth(MainActivity instance, BlockerHealth blockerHealth) {
    instance.blockerHealth = blockerHealth;
  }

  public static void injectBlocker(MainActivity instance, Blocker blocker) {
    instance.blocker = blocker;
  }

  public static void injectLauncher(MainActivity instance, AppLauncher launcher) {
    instance.launcher = launcher;
  }

  public static void injectHomeResets(MainActivity instance, HomeResets homeResets) {
    instance.homeResets = homeResets;
  }

  public static void injectHomeRole(MainActivity instance, HomeRole homeRole) {
    instance.homeRole = homeRole;
  }

  public static void injectMemoryTrimmer(MainActivity instance, MemoryTrimmer memoryTrimmer) {
    instance.memoryTrimmer = memoryTrimmer;
  }

  public static void injectPreload(MainActivity instance, HomePreload preload) {
    instance.preload = preload;
  }

  public static void injectDebugData(MainActivity instance, DebugFakeData debugData) {
    instance.debugData = debugData;
  }

  public static void injectPrefs(MainActivity instance, PrefsRepository prefs) {
    instance.prefs = prefs;
  }

  public static void injectThemes(MainActivity instance, ThemeRepository themes) {
    instance.themes = themes;
  }

  public static void injectUsageAccess(MainActivity instance, UsageAccess usageAccess) {
    instance.usageAccess = usageAccess;
  }

  public static void injectSessions(MainActivity instance, SessionRepository sessions) {
    instance.sessions = sessions;
  }

  public static void injectAppCatalog(MainActivity instance, AppCatalog appCatalog) {
    instance.appCatalog = appCatalog;
  }

  public static void injectPlan(MainActivity instance, PlanController plan) {
    instance.plan = plan;
  }

  public static void injectDistracting(MainActivity instance, DistractingApps distracting) {
    instance.distracting = distracting;
  }

  /**
   * Stores the Lazy itself, not a WorkSync; the activity has to call get() on it, and that first
   * call is what builds the object.
   */
  public static void injectWorkSync(MainActivity instance, Lazy<WorkSync> workSync) {
    instance.workSync = workSync;
  }

  public static void injectServerClock(MainActivity instance, ServerClock serverClock) {
    instance.serverClock = serverClock;
  }

  public static void injectFocus(MainActivity instance, FocusEngine focus) {
    instance.focus = focus;
  }

  public static void injectFocusScreen(MainActivity instance, FocusScreen focusScreen) {
    instance.focusScreen = focusScreen;
  }

  public static void injectFocusScreens(MainActivity instance, FocusScreens focusScreens) {
    instance.focusScreens = focusScreens;
  }

  public static void injectLockPages(MainActivity instance, FocusLockPages lockPages) {
    instance.lockPages = lockPages;
  }

  /**
   * Like injectWorkSync, the field holds a Lazy, so code that reads auth reaches the
   * AuthRepository only through get().
   */
  public static void injectAuth(MainActivity instance, Lazy<AuthRepository> auth) {
    instance.auth = auth;
  }

  public static void injectDockLimit(MainActivity instance, DockLimit dockLimit) {
    instance.dockLimit = dockLimit;
  }
}
