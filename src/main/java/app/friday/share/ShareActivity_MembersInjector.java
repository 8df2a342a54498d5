/*
 * Fills a ShareActivity's injected fields for Dagger. create stores one Provider per field, and
 * injectMembers resolves each provider and assigns the result through the matching static setter.
 * The setters write the activity's fields directly, so those fields must not be private and must
 * be visible from this package. Each injectMembers call asks every provider again, so whether
 * instances are shared across activities depends on how each provider is scoped.
 */
package app.friday.share;

import app.friday.core.common.TimeSource;
import app.friday.core.data.config.ConfigRepository;
import app.friday.core.data.prefs.PrefsRepository;
import app.friday.core.data.work.TimeTicker;
import app.friday.domain.presence.MoodEngine;
import app.friday.domain.presence.MoodMemory;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ShareActivity_MembersInjector implements MembersInjector<ShareActivity> {
  private final Provider<ConfigRepository> configsProvider;

  private final Provider<MoodMemory> moodMemoryProvider;

  private final Provider<MoodEngine> engineProvider;

  private final Provider<PrefsRepository> prefsRepositoryProvider;

  private final Provider<TimeSource> timeProvider;

  private final Provider<TimeTicker> tickerProvider;

  private ShareActivity_MembersInjector(Provider<ConfigRepository> configsProvider,
      Provider<MoodMemory> moodMemoryProvider, Provider<MoodEngine> engineProvider,
      Provider<PrefsRepository> prefsRepositoryProvider, Provider<TimeSource> timeProvider,
      Provider<TimeTicker> tickerProvider) {
    this.configsProvider = configsProvider;
    this.moodMemoryProvider = moodMemoryProvider;
    this.engineProvider = engineProvider;
    this.prefsRepositoryProvider = prefsRepositoryProvider;
    this.timeProvider = timeProvider;
    this.tickerProvider = tickerProvider;
  }

  @Override
  public void injectMembers(ShareActivity instance) {
    // Fields are assigned in a fixed order, from configs to ticker. If any provider.get() throws,
    // the fields after it are left unset.
    injectConfigs(instance, configsProvider.get());
    injectMoodMemory(instance, moodMemoryProvider.get());
    injectEngine(instance, engineProvider.get());
    injectPrefsRepository(instance, prefsRepositoryProvider.get());
    injectTime(instance, timeProvider.get());
    injectTicker(instance, tickerProvider.get());
  }

  /**
   * The return type is the MembersInjector interface, and the constructor is private, so this is
   * the only way to get an instance.
   */
  public static MembersInjector<ShareActivity> create(Provider<ConfigRepository> configsProvider,
      Provider<MoodMemory> moodMemoryProvider, Provider<MoodEngine> engineProvider,
      Provider<PrefsRepository> prefsRepositoryProvider, Provider<TimeSource> timeProvider,
      Provider<TimeTicker> tickerProvider) {
    return new ShareActivity_MembersInjector(configsProvider, moodMemoryProvider, engineProvider, prefsRepositoryProvider, timeProvider, tickerProvider);
  }

  /**
   * Each static setter does only the assignment, so a caller can set one field without building
   * the whole injector.
   */
  public static void injectConfigs(ShareActivity instance, ConfigRepository configs) {
    instance.configs = configs;
  }

  public static void injectMoodMemory(ShareActivity instance, MoodMemory moodMemory) {
    instance.moodMemory = moodMemory;
  }

  public static void injectEngine(ShareActivity instance, MoodEngine engine) {
    instance.engine = engine;
  }

  public static void injectPrefsRepository(ShareActivity instance, PrefsRepository prefsRepository) {
    instance.prefsRepository = prefsRepository;
  }

  public static void injectTime(ShareActivity instance, TimeSource time) {
    instance.time = time;
  }

  public static void injectTicker(ShareActivity instance, TimeTicker ticker) {
    instance.ticker = ticker;
  }
}
