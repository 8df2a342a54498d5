/*
 * Supplies CommitmentGate to Dagger from five collaborators: PlanRepository, DistractingApps,
 * PrefsRepository, WorkRepository and ChatRepository. create() stores their providers. Each get()
 * resolves all five in that order and constructs a new CommitmentGate.
 */
package app.friday.core.blocker;

import app.friday.core.data.prefs.PrefsRepository;
import app.friday.domain.plan.PlanRepository;
import app.friday.domain.talk.ChatRepository;
import app.friday.domain.work.WorkRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CommitmentGate_Factory implements Factory<CommitmentGate> {
  private final Provider<PlanRepository> planProvider;

  /**
   * DistractingApps is also a dependency of MorningGate_Factory. Whether both gates receive the
   * same instance depends on how this provider is bound.
   */
  private final Provider<DistractingApps> distractingProvider;

  private final Provider<PrefsRepository> prefsProvider;

  private final Provider<WorkRepository> workProvider;

  private final Provider<ChatRepository> chatProvider;

  private CommitmentGate_Factory(Provider<PlanRepository> planProvider,
      Provider<DistractingApps> distractingProvider, Provider<PrefsRepository> prefsProvider,
      Provider<WorkRepository> workProvider, Provider<ChatRepository> chatProvider) {
    this.planProvider = planProvider;
    this.distractingProvider = distractingProvider;
    this.prefsProvider = prefsProvider;
    this.workProvider = workProvider;
    this.chatProvider = chatProvider;
  }

  @Override
  public CommitmentGate get() {
    // All five providers are called on every get(), so an exception from any of them surfaces here
    // and no gate is built.
    return newInstance(planProvider.get(), distractingProvider.get(), prefsProvider.get(), workProvider.get(), chatProvider.get());
  }

  public static CommitmentGate_Factory create(Provider<PlanRepository> planProvider,
      Provider<DistractingApps> distractingProvider, Provider<PrefsRepository> prefsProvider,
      Provider<WorkRepository> workProvider, Provider<ChatRepository> chatProvider) {
    return new CommitmentGate_Factory(planProvider, distractingProvider, prefsProvider, workProvider, chatProvider);
  }

  /**
   * The parameter order plan, distracting, prefs, work, chat mirrors the constructor and the order
   * in which get() resolves them.
   */
  public static CommitmentGate newInstance(PlanRepository plan, DistractingApps distracting,
      PrefsRepository prefs, WorkRepository work, ChatRepository chat) {
    return new CommitmentGate(plan, distracting, prefs, work, chat);
  }
}
