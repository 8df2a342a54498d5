/*
 * Builds GoalsViewModel objects from seven providers, one for each constructor argument. get()
 * asks every provider for a value in constructor order and passes the values to newInstance, which
 * calls the constructor. The factory stores only the providers, so each get() call yields a new
 * view model. The TodayClock and ToastTimeout dependencies come from the tasks feature package, so
 * this view model shares those types with that feature.
 */
package app.friday.feature.goals;

import app.friday.core.data.config.ConfigRepository;
import app.friday.core.data.prefs.PrefsRepository;
import app.friday.core.data.session.SessionRepository;
import app.friday.domain.work.IdSource;
import app.friday.domain.work.WorkRepository;
import app.friday.feature.tasks.ToastTimeout;
import app.friday.feature.tasks.TodayClock;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GoalsViewModel_Factory implements Factory<GoalsViewModel> {
  private final Provider<WorkRepository> workProvider;

  private final Provider<SessionRepository> sessionProvider;

  private final Provider<ConfigRepository> configProvider;

  private final Provider<TodayClock> clockProvider;

  private final Provider<ToastTimeout> toastTimeoutProvider;

  private final Provider<IdSource> idsProvider;

  private final Provider<PrefsRepository> prefsProvider;

  /**
   * Private, so callers use create(). The providers are kept as given and are not called until
   * get().
   */
  private GoalsViewModel_Factory(Provider<WorkRepository> workProvider,
      Provider<SessionRepository> sessionProvider, Provider<ConfigRepository> configProvider,
      Provider<TodayClock> clockProvider, Provider<ToastTimeout> toastTimeoutProvider,
      Provider<IdSource> idsProvider, Provider<PrefsRepository> prefsProvider) {
    this.workProvider = workProvider;
    this.sessionProvider = sessionProvider;
    this.configProvider = configProvider;
    this.clockProvider = clockProvider;
    this.toastTimeoutProvider = toastTimeoutProvider;
    this.idsProvider = idsProvider;
    this.prefsProvider = prefsProvider;
  }

  /**
   * The argument order here must match newInstance. Every argument is a distinct type, so a swap
   * would fail to compile rather than pass silently.
   */
  @Override
  public GoalsViewModel get() {
    return newInstance(workProvider.get(), sessionProvider.get(), configProvider.get(), clockProvider.get(), toastTimeoutProvider.get(), idsProvider.get(), prefsProvider.get());
  }

  public static GoalsViewModel_Factory create(Provider<WorkRepository> workProvider,
      Provider<SessionRepository> sessionProvider, Provider<ConfigRepository> configProvider,
      Provider<TodayClock> clockProvider, Provider<ToastTimeout> toastTimeoutProvider,
      Provider<IdSource> idsProvider, Provider<PrefsRepository> prefsProvider) {
    return new GoalsViewModel_Factory(workProvider, sessionProvider, configProvider, clockProvider, toastTimeoutProvider, idsProvider, prefsProvider);
  }

  /**
   * Builds the view model directly from already resolved dependencies, without any provider.
   */
  public static GoalsViewModel newInstance(WorkRepository work, SessionRepository session,
      ConfigRepository config, TodayClock clock, ToastTimeout toastTimeout, IdSource ids,
      PrefsRepository prefs) {
    return new GoalsViewModel(work, session, config, clock, toastTimeout, ids, prefs);
  }
}
