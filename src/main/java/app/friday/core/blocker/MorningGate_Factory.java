/*
 * Supplies MorningGate from a PlanRepository and a DistractingApps, the same two sources that
 * CommitmentGate_Factory also draws on. Each get() resolves both and builds a new MorningGate.
 * BlockerModule_EngineFactory takes MorningGate only as a Lazy.
 */
package app.friday.core.blocker;

import app.friday.domain.plan.PlanRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MorningGate_Factory implements Factory<MorningGate> {
  private final Provider<PlanRepository> planProvider;

  private final Provider<DistractingApps> distractingProvider;

  private MorningGate_Factory(Provider<PlanRepository> planProvider,
      Provider<DistractingApps> distractingProvider) {
    this.planProvider = planProvider;
    this.distractingProvider = distractingProvider;
  }

  @Override
  public MorningGate get() {
    // The plan provider is resolved before the distracting-apps provider.
    return newInstance(planProvider.get(), distractingProvider.get());
  }

  public static MorningGate_Factory create(Provider<PlanRepository> planProvider,
      Provider<DistractingApps> distractingProvider) {
    return new MorningGate_Factory(planProvider, distractingProvider);
  }

  /**
   * Builds the gate from values already in hand, skipping both providers.
   */
  public static MorningGate newInstance(PlanRepository plan, DistractingApps distracting) {
    return new MorningGate(plan, distracting);
  }
}
