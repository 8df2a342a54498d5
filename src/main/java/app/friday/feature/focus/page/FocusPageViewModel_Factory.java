/*
 * Builds FocusPageViewModel objects for the dependency graph. The factory holds one Provider per
 * constructor argument, and get() asks every provider for a value before passing the nine values
 * to newInstance, which calls the constructor. The factory keeps no built view model, so each
 * get() call constructs a new one. Whether the dependencies are shared between those view models
 * depends on how their providers are bound, not on this class.
 */
package app.friday.feature.focus.page;

import android.content.Context;

import app.friday.core.blocker.Blocker;
import app.friday.core.data.prefs.PrefsRepository;
import app.friday.core.data.theme.ThemeRepository;
import app.friday.core.data.work.TimeTicker;
import app.friday.core.focus.FocusEngine;
import app.friday.core.focus.FocusHistory;
import app.friday.domain.work.WorkRepository;
import app.friday.feature.focus.screen.FocusScreens;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FocusPageViewModel_Factory implements Factory<FocusPageViewModel> {
  private final Provider<FocusHistory> historyProvider;

  private final Provider<TimeTicker> tickerProvider;

  private final Provider<PrefsRepository> prefsProvider;

  private final Provider<WorkRepository> workProvider;

  private final Provider<Blocker> blockerProvider;

  private final Provider<ThemeRepository> themesProvider;

  private final Provider<FocusEngine> engineProvider;

  private final Provider<FocusScreens> screensProvider;

  private final Provider<Context> contextProvider;

  /**
   * Private, so callers obtain a factory only through create(). The nine providers are stored as
   * given, with no null checks, and are not called here.
   */
  private FocusPageViewModel_Factory(Provider<FocusHistory> historyProvider,
      Provider<TimeTicker> tickerProvider, Provider<PrefsRepository> prefsProvider,
      Provider<WorkRepository> workProvider, Provider<Blocker> blockerProvider,
      Provider<ThemeRepository> themesProvider, Provider<FocusEngine> engineProvider,
      Provider<FocusScreens> screensProvider, Provider<Context> contextProvider) {
    this.historyProvider = historyProvider;
    this.tickerProvider = tickerProvider;
    this.prefsProvider = prefsProvider;
    this.workProvider = workProvider;
    this.blockerProvider = blockerProvider;
    this.themesProvider = themesProvider;
    this.engineProvider = engineProvider;
    this.screensProvider = screensProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Dependencies are resolved on every call rather than once at construction. A provider that
   * hands out fresh objects therefore gives each view model its own copy.
   */
  @Override
  public FocusPageViewModel get() {
    // The argument order must match newInstance's parameter list. Each position is checked only by
    // type, so two arguments of the same type would be easy to swap.
    return newInstance(historyProvider.get(), tickerProvider.get(), prefsProvider.get(), workProvider.get(), blockerProvider.get(), themesProvider.get(), engineProvider.get(), screensProvider.get(), contextProvider.get());
  }

  public static FocusPageViewModel_Factory create(Provider<FocusHistory> historyProvider,
      Provider<TimeTicker> tickerProvider, Provider<PrefsRepository> prefsProvider,
      Provider<WorkRepository> workProvider, Provider<Blocker> blockerProvider,
      Provider<ThemeRepository> themesProvider, Provider<FocusEngine> engineProvider,
      Provider<FocusScreens> screensProvider, Provider<Context> contextProvider) {
    return new FocusPageViewModel_Factory(historyProvider, tickerProvider, prefsProvider, workProvider, blockerProvider, themesProvider, engineProvider, screensProvider, contextProvider);
  }

  /**
   * Lets code that already holds the dependencies build the view model directly, without going
   * through any provider.
   */
  public static FocusPageViewModel newInstance(FocusHistory history, TimeTicker ticker,
      PrefsRepository prefs, WorkRepository work, Blocker blocker, ThemeRepository themes,
      FocusEngine engine, FocusScreens screens, Context context) {
    return new FocusPageViewModel(history, ticker, prefs, work, blocker, themes, engine, screens, context);
  }
}
