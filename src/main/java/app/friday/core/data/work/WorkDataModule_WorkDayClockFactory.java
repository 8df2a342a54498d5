/*
 * Hands out WorkDayClock values built from an Android Context, a TimeSource, prefs, config and a
 * CoroutineScope. create() keeps a provider for each; get() reads all five and passes them through
 * the static workDayClock to WorkDataModule, which throws if the module returns null.
 */
package app.friday.core.data.work;

import android.content.Context;

import app.friday.core.common.TimeSource;
import app.friday.core.data.config.ConfigRepository;
import app.friday.core.data.prefs.PrefsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Each get() asks WorkDataModule.workDayClock for a new value; nothing is kept between calls.
 */
public final class WorkDataModule_WorkDayClockFactory implements Factory<WorkDayClock> {
  /**
   * Supplies the Context the clock receives; which Context that is depends on the binding behind
   * this provider.
   */
  private final Provider<Context> contextProvider;

  private final Provider<TimeSource> timeProvider;

  private final Provider<PrefsRepository> prefsProvider;

  private final Provider<ConfigRepository> configProvider;

  /**
   * The scope is fetched on each get() like the other inputs and passed on unchanged.
   */
  private final Provider<CoroutineScope> scopeProvider;

  private WorkDataModule_WorkDayClockFactory(Provider<Context> contextProvider, Provider<TimeSource> timeProvider, Provider<PrefsRepository> prefsProvider, Provider<ConfigRepository> configProvider, Provider<CoroutineScope> scopeProvider) {
    this.contextProvider = contextProvider;
    this.timeProvider = timeProvider;
    this.prefsProvider = prefsProvider;
    this.configProvider = configProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public WorkDayClock get() {
    // No Lazy wrapping here: building a WorkDayClock builds all five inputs first, so any failure
    // in them surfaces at this call.
    return workDayClock(contextProvider.get(), timeProvider.get(), prefsProvider.get(), configProvider.get(), scopeProvider.get());
  }

  public static WorkDataModule_WorkDayClockFactory create(Provider<Context> contextProvider, Provider<TimeSource> timeProvider, Provider<PrefsRepository> prefsProvider, Provider<ConfigRepository> configProvider, Provider<CoroutineScope> scopeProvider) {
    return new WorkDataModule_WorkDayClockFactory(contextProvider, timeProvider, prefsProvider, configProvider, scopeProvider);
  }

  public static WorkDayClock workDayClock(Context context, TimeSource time, PrefsRepository prefs, ConfigRepository config, CoroutineScope scope) {
    return Preconditions.checkNotNullFromProvides(WorkDataModule.INSTANCE.workDayClock(context, time, prefs, config, scope));
  }
}
