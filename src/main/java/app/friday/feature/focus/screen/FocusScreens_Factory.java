/*
 * Builds FocusScreens objects from eleven providers, one for each constructor argument. get() asks
 * every provider for a value in constructor order and hands the values to newInstance, which calls
 * the constructor. No FocusScreens is cached here, so each get() call creates a new one.
 * FocusPageViewModel_Factory takes a FocusScreens provider, so this factory can sit upstream of
 * the focus page view model. That view model and FocusScreens both receive a FocusEngine,
 * TimeTicker, PrefsRepository, WorkRepository and Context, so their bindings decide whether the
 * two share those objects.
 */
package app.friday.feature.focus.screen;

import android.content.Context;

import app.friday.core.common.TimeSource;
import app.friday.core.data.config.ConfigRepository;
import app.friday.core.data.fake.FakeSignals;
import app.friday.core.data.prefs.PrefsRepository;
import app.friday.core.data.work.TimeTicker;
import app.friday.core.focus.FocusEngine;
import app.friday.core.launcher.AppCatalog;
import app.friday.domain.plan.PlanRepository;
import app.friday.domain.work.WorkRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FocusScreens_Factory implements Factory<FocusScreens> {
  private final Provider<Context> contextProvider;

  private final Provider<FocusEngine> engineProvider;

  private final Provider<ConfigRepository> configsProvider;

  private final Provider<PrefsRepository> prefsProvider;

  private final Provider<TimeTicker> tickerProvider;

  private final Provider<FakeSignals> signalsProvider;

  private final Provider<WorkRepository> workProvider;

  private final Provider<PlanRepository> planProvider;

  private final Provider<AppCatalog> catalogProvider;

  private final Provider<TimeSource> timeProvider;

  /**
   * FocusSetupStore_Factory in this package can build this dependency from a Context alone.
   */
  private final Provider<FocusSetupStore> memoryProvider;

  /**
   * Private, so factories come only from create(). The providers are only stored here; none is
   * called until get().
   */
  private FocusScreens_Factory(Provider<Context> contextProvider,
      Provider<FocusEngine> engineProvider, Provider<ConfigRepository> configsProvider,
      Provider<PrefsRepository> prefsProvider, Provider<TimeTicker> tickerProvider,
      Provider<FakeSignals> signalsProvider, Provider<WorkRepository> workProvider,
      Provider<PlanRepository> planProvider, Provider<AppCatalog> catalogProvider,
      Provider<TimeSource> timeProvider, Provider<FocusSetupStore> memoryProvider) {
    this.contextProvider = contextProvider;
    this.engineProvider = engineProvider;
    this.configsProvider = configsProvider;
    this.prefsProvider = prefsProvider;
    this.tickerProvider = tickerProvider;
    this.signalsProvider = signalsProvider;
    this.workProvider = workProvider;
    this.planProvider = planProvider;
    this.catalogProvider = catalogProvider;
    this.timeProvider = timeProvider;
    this.memoryProvider = memoryProvider;
  }

  /**
   * All eleven providers are called on every get(), even if the constructor ends up using only
   * some of them.
   */
  @Override
  public FocusScreens get() {
    // The argument order must follow newInstance's parameters exactly. A misplaced argument of the
    // same type would go unnoticed by the type checker.
    return newInstance(contextProvider.get(), engineProvider.get(), configsProvider.get(), prefsProvider.get(), tickerProvider.get(), signalsProvider.get(), workProvider.get(), planProvider.get(), catalogProvider.get(), timeProvider.get(), memoryProvider.get());
  }

  public static FocusScreens_Factory create(Provider<Context> contextProvider,
      Provider<FocusEngine> engineProvider, Provider<ConfigRepository> configsProvider,
      Provider<PrefsRepository> prefsProvider, Provider<TimeTicker> tickerProvider,
      Provider<FakeSignals> signalsProvider, Provider<WorkRepository> workProvider,
      Provider<PlanRepository> planProvider, Provider<AppCatalog> catalogProvider,
      Provider<TimeSource> timeProvider, Provider<FocusSetupStore> memoryProvider) {
    return new FocusScreens_Factory(contextProvider, engineProvider, configsProvider, prefsProvider, tickerProvider, signalsProvider, workProvider, planProvider, catalogProvider, timeProvider, memoryProvider);
  }

  /**
   * Direct path for callers that already hold every dependency; it skips the providers entirely.
   */
  public static FocusScreens newInstance(Context context, FocusEngine engine,
      ConfigRepository configs, PrefsRepository prefs, TimeTicker ticker, FakeSignals signals,
      WorkRepository work, PlanRepository plan, AppCatalog catalog, TimeSource time,
      FocusSetupStore memory) {
    return new FocusScreens(context, engine, configs, prefs, ticker, signals, work, plan, catalog, time, memory);
  }
}
