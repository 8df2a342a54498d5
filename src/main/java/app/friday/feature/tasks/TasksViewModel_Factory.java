/*
 * Builds TasksViewModel for Hilt from nine providers: work, session, config, plan and prefs
 * repositories, a TodayClock, a ToastTimeout, an IdSource and a time source. get() resolves each
 * provider once, in the constructor's order, and passes the results through newInstance to the
 * TasksViewModel constructor. The constructor is private, so create() is the way to wrap the
 * providers.
 */
package app.friday.feature.tasks;

import app.friday.core.common.TimeSource;
import app.friday.core.data.config.ConfigRepository;
import app.friday.core.data.prefs.PrefsRepository;
import app.friday.core.data.session.SessionRepository;
import app.friday.domain.plan.PlanRepository;
import app.friday.domain.work.IdSource;
import app.friday.domain.work.WorkRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TasksViewModel_Factory implements Factory<TasksViewModel> {
  private final Provider<WorkRepository> workProvider;

  private final Provider<SessionRepository> sessionProvider;

  private final Provider<ConfigRepository> configProvider;

  /**
   * TodayClock's constructor also takes a TimeSource, so the view model receives time both through
   * this clock and directly through timeProvider.
   */
  private final Provider<TodayClock> clockProvider;

  /**
   * Typed as ToastTimeout, so the implementation chosen by the graph's bindings decides the value
   * received here.
   */
  private final Provider<ToastTimeout> toastTimeoutProvider;

  private final Provider<IdSource> idsProvider;

  private final Provider<PlanRepository> planProvider;

  private final Provider<PrefsRepository> prefsProvider;

  private final Provider<TimeSource> timeProvider;

  private TasksViewModel_Factory(Provider<WorkRepository> workProvider,
      Provider<SessionRepository> sessionProvider, Provider<ConfigRepository> configProvider,
      Provider<TodayClock> clockProvider, Provider<ToastTimeout> toastTimeoutProvider,
      Provider<IdSource> idsProvider, Provider<PlanRepository> planProvider,
      Provider<PrefsRepository> prefsProvider, Provider<TimeSource> timeProvider) {
    this.workProvider = workProvider;
    this.sessionProvider = sessionProvider;
    this.configProvider = configProvider;
    this.clockProvider = clockProvider;
    this.toastTimeoutProvider = toastTimeoutProvider;
    this.idsProvider = idsProvider;
    this.planProvider = planProvider;
    this.prefsProvider = prefsProvider;
    this.timeProvider = timeProvider;
  }

  /**
   * Returns a new TasksViewModel on every call; nothing is cached in this factory.
   */
  @Override
  public TasksViewModel get() {
    return newInstance(workProvider.get(), sessionProvider.get(), configProvider.get(), clockProvider.get(), toastTimeoutProvider.get(), idsProvider.get(), planProvider.get(), prefsProvider.get(), timeProvider.get());
  }

  public static TasksViewModel_Factory create(Provider<WorkRepository> workProvider,
      Provider<SessionRepository> sessionProvider, Provider<ConfigRepository> configProvider,
      Provider<TodayClock> clockProvider, Provider<ToastTimeout> toastTimeoutProvider,
      Provider<IdSource> idsProvider, Provider<PlanRepository> planProvider,
      Provider<PrefsRepository> prefsProvider, Provider<TimeSource> timeProvider) {
    return new TasksViewModel_Factory(workProvider, sessionProvider, configProvider, clockProvider, toastTimeoutProvider, idsProvider, planProvider, prefsProvider, timeProvider);
  }

  /**
   * Lets callers pass ready values, for example a fixed TimeSource, without providers.
   */
  public static TasksViewModel newInstance(WorkRepository work, SessionRepository session,
      ConfigRepository config, TodayClock clock, ToastTimeout toastTimeout, IdSource ids,
      PlanRepository plan, PrefsRepository prefs, TimeSource time) {
    return new TasksViewModel(work, session, config, clock, toastTimeout, ids, plan, prefs, time);
  }
}
