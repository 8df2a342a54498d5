/*
 * Sets six fields of an existing BlockerCommandReceiver instead of constructing one: engine, time
 * source, prefs, usage repository, emergency-unlock DAO and health. create() stores one provider
 * per field. injectMembers() then resolves each provider once and passes the value to the matching
 * static setter. The setters write directly into fields of the receiver, so those fields must stay
 * visible to this package.
 */
package app.friday.core.blocker.debug;

import app.friday.core.blocker.BlockerEngine;
import app.friday.core.blocker.BlockerHealth;
import app.friday.core.common.TimeSource;
import app.friday.core.data.db.EmergencyUnlockDao;
import app.friday.core.data.prefs.PrefsRepository;
import app.friday.core.usage.UsageRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class BlockerCommandReceiver_MembersInjector implements MembersInjector<BlockerCommandReceiver> {
  private final Provider<BlockerEngine> engineProvider;

  private final Provider<TimeSource> timeProvider;

  private final Provider<PrefsRepository> prefsProvider;

  private final Provider<UsageRepository> usageProvider;

  private final Provider<EmergencyUnlockDao> emergencyDaoProvider;

  private final Provider<BlockerHealth> healthProvider;

  /**
   * Providers are stored without being called, so nothing is resolved until injectMembers() runs.
   */
  private BlockerCommandReceiver_MembersInjector(Provider<BlockerEngine> engineProvider,
      Provider<TimeSource> timeProvider, Provider<PrefsRepository> prefsProvider,
      Provider<UsageRepository> usageProvider, Provider<EmergencyUnlockDao> emergencyDaoProvider,
      Provider<BlockerHealth> healthProvider) {
    this.engineProvider = engineProvider;
    this.timeProvider = timeProvider;
    this.prefsProvider = prefsProvider;
    this.usageProvider = usageProvider;
    this.emergencyDaoProvider = emergencyDaoProvider;
    this.healthProvider = healthProvider;
  }

  /**
   * Fields are set in a fixed order, engine first and health last. If any provider throws, the
   * fields before it are already set and the ones after it are untouched. Each injection calls
   * every provider again, so two receivers may get the same objects or different ones, depending
   * on how the providers are scoped.
   */
  @Override
  public void injectMembers(BlockerCommandReceiver instance) {
    injectEngine(instance, engineProvider.get());
    injectTime(instance, timeProvider.get());
    injectPrefs(instance, prefsProvider.get());
    injectUsage(instance, usageProvider.get());
    injectEmergencyDao(instance, emergencyDaoProvider.get());
    injectHealth(instance, healthProvider.get());
  }

  public static MembersInjector<BlockerCommandReceiver> create(Provider<BlockerEngine> engineProvider,
      Provider<TimeSource> timeProvider, Provider<PrefsRepository> prefsProvider,
      Provider<UsageRepository> usageProvider, Provider<EmergencyUnlockDao> emergencyDaoProvider,
      Provider<BlockerHealth> healthProvider) {
    return new BlockerCommandReceiver_MembersInjector(engineProvider, timeProvider, prefsProvider, usageProvider, emergencyDaoProvider, healthProvider);
  }

  /**
   * Each static setter overwrites its field with no null check, so passing null clears that
   * dependency. A test can call one setter to set a single field alone.
   */
  public static void injectEngine(BlockerCommandReceiver instance, BlockerEngine engine) {
    instance.engine = engine;
  }

  public static void injectTime(BlockerCommandReceiver instance, TimeSource time) {
    instance.time = time;
  }

  public static void injectPrefs(BlockerCommandReceiver instance, PrefsRepository prefs) {
    instance.prefs = prefs;
  }

  public static void injectUsage(BlockerCommandReceiver instance, UsageRepository usage) {
    instance.usage = usage;
  }

  public static void injectEmergencyDao(BlockerCommandReceiver instance,
      EmergencyUnlockDao emergencyDao) {
    instance.emergencyDao = emergencyDao;
  }

  public static void injectHealth(BlockerCommandReceiver instance, BlockerHealth health) {
    instance.health = health;
  }
}
