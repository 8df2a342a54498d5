/*
 * Builds RestrictionMapper objects for Dagger from four providers: config, prefs, notification
 * counts and an Android Context. create() only stores the providers; each get() then pulls one
 * value from every provider and passes them to newInstance(), which calls the constructor in that
 * argument order.
 */
package app.friday.core.blocker;

import android.content.Context;

import app.friday.core.data.config.ConfigRepository;
import app.friday.core.data.prefs.PrefsRepository;
import app.friday.core.notifications.NotificationCounts;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RestrictionMapper_Factory implements Factory<RestrictionMapper> {
  private final Provider<ConfigRepository> configProvider;

  private final Provider<PrefsRepository> prefsProvider;

  private final Provider<NotificationCounts> notificationsProvider;

  private final Provider<Context> contextProvider;

  /**
   * Private, so instances come only through create(); the providers are kept but not called, so no
   * dependency is resolved before get() runs.
   */
  private RestrictionMapper_Factory(Provider<ConfigRepository> configProvider,
      Provider<PrefsRepository> prefsProvider, Provider<NotificationCounts> notificationsProvider,
      Provider<Context> contextProvider) {
    this.configProvider = configProvider;
    this.prefsProvider = prefsProvider;
    this.notificationsProvider = notificationsProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public RestrictionMapper get() {
    // Every provider is asked again on each call, so whether two mappers share a ConfigRepository
    // or Context depends on how those providers are scoped, not on this factory.
    return newInstance(configProvider.get(), prefsProvider.get(), notificationsProvider.get(), contextProvider.get());
  }

  public static RestrictionMapper_Factory create(Provider<ConfigRepository> configProvider,
      Provider<PrefsRepository> prefsProvider, Provider<NotificationCounts> notificationsProvider,
      Provider<Context> contextProvider) {
    return new RestrictionMapper_Factory(configProvider, prefsProvider, notificationsProvider, contextProvider);
  }

  /**
   * Static, so a mapper can be built from ready values without any Provider, for example in a
   * test.
   */
  public static RestrictionMapper newInstance(ConfigRepository config, PrefsRepository prefs,
      NotificationCounts notifications, Context context) {
    return new RestrictionMapper(config, prefs, notifications, context);
  }
}
