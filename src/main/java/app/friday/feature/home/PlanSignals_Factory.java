/*
 * Builds a PlanSignals from one PlanRepository provider. create stores the provider, and get
 * resolves it and calls newInstance, which runs the constructor. Every get call returns a new
 * PlanSignals.
 */
package app.friday.feature.home;

import app.friday.domain.plan.PlanRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PlanSignals_Factory implements Factory<PlanSignals> {
  private final Provider<PlanRepository> planProvider;

  private PlanSignals_Factory(Provider<PlanRepository> planProvider) {
    this.planProvider = planProvider;
  }

  @Override
  public PlanSignals get() {
    return newInstance(planProvider.get());
  }

  public static PlanSignals_Factory create(Provider<PlanRepository> planProvider) {
    return new PlanSignals_Factory(planProvider);
  }

  public static PlanSignals newInstance(PlanRepository plan) {
    return new PlanSignals(plan);
  }
}
