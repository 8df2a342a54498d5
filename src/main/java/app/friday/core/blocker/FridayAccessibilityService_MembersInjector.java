/*
 * Fills eight fields of a FridayAccessibilityService after the object exists, since Android
 * creates the service itself and its dependencies must arrive as field writes. create() takes one
 * provider per dependency. injectMembers() resolves each one and writes it into the matching field
 * through a static inject method. The fields are assigned directly, so they must be visible to
 * this package. The static methods also let a caller set a single field on its own.
 */
package app.friday.core.blocker;

import app.friday.core.data.config.ConfigRepository;
import app.friday.core.notifications.NotificationHold;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class FridayAccessibilityService_MembersInjector implements MembersInjector<FridayAccessibilityService> {
  private final Provider<BlockerEngine> engineProvider;

  private final Provider<ConfigRepository> configProvider;

  private final Provider<BlockerHealth> healthProvider;

  private final Provider<ScreenLock> screenLockProvider;

  private final Provider<FocusSource> focusProvider;

  private final Provider<FocusScreen> focusScreenProvider;

  private final Provider<NotificationHold> notificationHoldProvider;

  private final Provider<FocusLockPages> lockPagesProvider;

  private FridayAccessibilityService_MembersInjector(Provider<BlockerEngine> engineProvider,
      Provider<ConfigRepository> configProvider, Provider<BlockerHealth> healthProvider,
      Provider<ScreenLock> screenLockProvider, Provider<FocusSource> focusProvider,
      Provider<FocusScreen> focusScreenProvider,
      Provider<NotificationHold> notificationHoldProvider,
      Provider<FocusLockPages> lockPagesProvider) {
    this.engineProvider = engineProvider;
    this.configProvider = configProvider;
    this.healthProvider = healthProvider;
    this.screenLockProvider = screenLockProvider;
    this.focusProvider = focusProvider;
    this.focusScreenProvider = focusScreenProvider;
    this.notificationHoldProvider = notificationHoldProvider;
    this.lockPagesProvider = lockPagesProvider;
  }

  @Override
  public void injectMembers(FridayAccessibilityService instance) {
    injectEngine(instance, engineProvider.get());
    injectConfig(instance, configProvider.get());
    injectHealth(instance, healthProvider.get());
    injectScreenLock(instance, screenLockProvider.get());
    // FocusSource arrives as a resolved instance here, unlike in AndroidUnblockables_Factory and
    // BlockerModule_EngineFactory, which receive it as a Lazy.
    injectFocus(instance, focusProvider.get());
    injectFocusScreen(instance, focusScreenProvider.get());
    injectNotificationHold(instance, notificationHoldProvider.get());
    injectLockPages(instance, lockPagesProvider.get());
  }

  /**
   * The return type is the MembersInjector interface, and the private constructor keeps this
   * factory method the only way to build the injector.
   */
  public static MembersInjector<FridayAccessibilityService> create(
      Provider<BlockerEngine> engineProvider, Provider<ConfigRepository> configProvider,
      Provider<BlockerHealth> healthProvider, Provider<ScreenLock> screenLockProvider,
      Provider<FocusSource> focusProvider, Provider<FocusScreen> focusScreenProvider,
      Provider<NotificationHold> notificationHoldProvider,
      Provider<FocusLockPages> lockPagesProvider) {
    return new FridayAccessibilityService_MembersInjector(engineProvider, configProvider, healthProvider, screenLockProvider, focusProvider, focusScreenProvider, notificationHoldProvider, lockPagesProvider);
  }

  /**
   * Each static inject method writes one field with no null check, so passing null stores null in
   * that field.
   */
  public static void injectEngine(FridayAccessibilityService instance, BlockerEngine engine) {
    instance.engine = engine;
  }

  public static void injectConfig(FridayAccessibilityService instance, ConfigRepository config) {
    instance.config = config;
  }

  public static void injectHealth(FridayAccessibilityService instance, BlockerHealth health) {
    instance.health = health;
  }

  public static void injectScreenLock(FridayAccessibilityService instance, ScreenLock screenLock) {
    instance.screenLock = screenLock;
  }

  public static void injectFocus(FridayAccessibilityService instance, FocusSource focus) {
    instance.focus = focus;
  }

  public static void injectFocusScreen(FridayAccessibilityService instance,
      FocusScreen focusScreen) {
    instance.focusScreen = focusScreen;
  }

  public static void injectNotificationHold(FridayAccessibilityService instance,
      NotificationHold notificationHold) {
    instance.notificationHold = notificationHold;
  }

  public static void injectLockPages(FridayAccessibilityService instance, FocusLockPages lockPages) {
    instance.lockPages = lockPages;
  }
}
