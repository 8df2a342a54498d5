/*
 * Supplies BlockAppActions to Dagger. It pulls a Blocker, Unblockables, ConfigRepository,
 * PrefsRepository, TimeSource and Context from their providers and passes them to the constructor.
 * create() stores the six providers, and each get() resolves all of them in that order and builds
 * a new BlockAppActions.
 */
package app.friday.core.blocker;

import android.content.Context;

import app.friday.core.common.TimeSource;
import app.friday.core.data.config.ConfigRepository;
import app.friday.core.data.prefs.PrefsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BlockAppActions_Factory implements Factory<BlockAppActions> {
  private final Provider<Blocker> blockerProvider;

  private final Provider<Unblockables> unblockablesProvider;

  private final Provider<ConfigRepository> configProvider;

  private final Provider<PrefsRepository> prefsProvider;

  private final Provider<TimeSource> timeProvider;

  private final Provider<Context> contextProvider;

  private BlockAppActions_Factory(Provider<Blocker> blockerProvider,
      Provider<Unblockables> unblockablesProvider, Provider<ConfigRepository> configProvider,
      Provider<PrefsRepository> prefsProvider, Provider<TimeSource> timeProvider,
      Provider<Context> contextProvider) {
    this.blockerProvider = blockerProvider;
    this.unblockablesProvider = unblockablesProvider;
    this.configProvider = configProvider;
    this.prefsProvider = prefsProvider;
    this.timeProvider = timeProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public BlockAppActions get() {
    // Every dependency is resolved at the moment get() runs, so an exception from any provider
    // stops construction before the constructor is reached.
    return newInstance(blockerProvider.get(), unblockablesProvider.get(), configProvider.get(), prefsProvider.get(), timeProvider.get(), contextProvider.get());
  }

  public static BlockAppActions_Factory create(Provider<Blocker> blockerProvider,
      Provider<Unblockables> unblockablesProvider, Provider<ConfigRepository> configProvider,
      Provider<PrefsRepository> prefsProvider, Provider<TimeSource> timeProvider,
      Provider<Context> contextProvider) {
    return new BlockAppActions_Factory(blockerProvider, unblockablesProvider, configProvider, prefsProvider, timeProvider, contextProvider);
  }

  /**
   * Builds the object straight from values already resolved. The argument order must match the
   * constructor: blocker, unblockables, config, prefs, time, context.
   */
  public static BlockAppActions newInstance(Blocker blocker, Unblockables unblockables,
      ConfigRepository config, PrefsRepository prefs, TimeSource time, Context context) {
    return new BlockAppActions(blocker, unblockables, config, prefs, time, context);
  }
}
