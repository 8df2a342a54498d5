/*
 * Builds TalkPlan objects for Dagger from seven providers: repositories for prefs, work, plan and
 * config, the distracting-apps list, a time source and the work-day clock. get() pulls one value
 * from each provider and hands them to newInstance, which calls the TalkPlan constructor. create()
 * wraps the providers, and newInstance can also be called directly with ready values.
 */
package app.friday.feature.talk;

import app.friday.core.blocker.DistractingApps;
import app.friday.core.common.TimeSource;
import app.friday.core.data.config.ConfigRepository;
import app.friday.core.data.prefs.PrefsRepository;
import app.friday.core.data.work.WorkDayClock;
import app.friday.domain.plan.PlanRepository;
import app.friday.domain.work.WorkRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TalkPlan_Factory implements Factory<TalkPlan> {
  private final Provider<PrefsRepository> prefsProvider;

  private final Provider<WorkRepository> workProvider;

  private final Provider<PlanRepository> planProvider;

  private final Provider<DistractingApps> distractingProvider;

  private final Provider<ConfigRepository> configProvider;

  private final Provider<TimeSource> timeProvider;

  private final Provider<WorkDayClock> daysProvider;

  /**
   * Private, so instances come only from create().
   */
  private TalkPlan_Factory(Provider<PrefsRepository> prefsProvider,
      Provider<WorkRepository> workProvider, Provider<PlanRepository> planProvider,
      Provider<DistractingApps> distractingProvider, Provider<ConfigRepository> configProvider,
      Provider<TimeSource> timeProvider, Provider<WorkDayClock> daysProvider) {
    this.prefsProvider = prefsProvider;
    this.workProvider = workProvider;
    this.planProvider = planProvider;
    this.distractingProvider = distractingProvider;
    this.configProvider = configProvider;
    this.timeProvider = timeProvider;
    this.daysProvider = daysProvider;
  }

  /**
   * Each call resolves every provider again and returns a new TalkPlan. No instance is cached
   * here, so any sharing depends on how the providers themselves are scoped.
   */
  @Override
  public TalkPlan get() {
    return newInstance(prefsProvider.get(), workProvider.get(), planProvider.get(), distractingProvider.get(), configProvider.get(), timeProvider.get(), daysProvider.get());
  }

  public static TalkPlan_Factory create(Provider<PrefsRepository> prefsProvider,
      Provider<WorkRepository> workProvider, Provider<PlanRepository> planProvider,
      Provider<DistractingApps> distractingProvider, Provider<ConfigRepository> configProvider,
      Provider<TimeSource> timeProvider, Provider<WorkDayClock> daysProvider) {
    return new TalkPlan_Factory(prefsProvider, workProvider, planProvider, distractingProvider, configProvider, timeProvider, daysProvider);
  }

  /**
   * Passes the values straight through in constructor order, with no null checks.
   */
  public static TalkPlan newInstance(PrefsRepository prefs, WorkRepository work,
      PlanRepository plan, DistractingApps distracting, ConfigRepository config, TimeSource time,
      WorkDayClock days) {
    return new TalkPlan(prefs, work, plan, distracting, config, time, days);
  }
}
