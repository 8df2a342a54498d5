/*
 * Builds the BlockerEngine binding by collecting twelve collaborators and passing them to
 * BlockerModule.engine. Eight of them are resolved on each get(): Context, BlockerStore,
 * UsageRepository, Unblockables, TimeSource, ConfigRepository, MemoryEvents and ServerClock.
 * MorningGate, CommitmentGate, PlanRepository and FocusSource are instead wrapped in
 * DoubleCheck.lazy, so the engine receives handles it resolves later rather than live instances.
 * The result passes a null check before it leaves the factory.
 */
package app.friday.core.blocker;

import android.content.Context;

import app.friday.core.common.TimeSource;
import app.friday.core.data.config.ConfigRepository;
import app.friday.core.data.work.MemoryEvents;
import app.friday.core.network.ServerClock;
import app.friday.core.usage.UsageRepository;
import app.friday.domain.plan.PlanRepository;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class BlockerModule_EngineFactory implements Factory<BlockerEngine> {
  private final Provider<Context> contextProvider;

  private final Provider<BlockerStore> storeProvider;

  private final Provider<UsageRepository> usageProvider;

  private final Provider<Unblockables> unblockablesProvider;

  private final Provider<TimeSource> timeProvider;

  private final Provider<ConfigRepository> configProvider;

  private final Provider<MemoryEvents> eventsProvider;

  /**
   * MorningGate and CommitmentGate are both built from PlanRepository and DistractingApps, as
   * their factories show. They reach the engine only as Lazy handles, so their construction waits
   * until the engine first asks for them.
   */
  private final Provider<MorningGate> gateProvider;

  private final Provider<CommitmentGate> commitmentProvider;

  /**
   * ServerClock is resolved at once, unlike the two gates next to it.
   */
  private final Provider<ServerClock> clockProvider;

  private final Provider<PlanRepository> planProvider;

  /**
   * FocusSource is lazy here too, as it is in AndroidUnblockables_Factory.
   */
  private final Provider<FocusSource> focusProvider;

  private BlockerModule_EngineFactory(Provider<Context> contextProvider,
      Provider<BlockerStore> storeProvider, Provider<UsageRepository> usageProvider,
      Provider<Unblockables> unblockablesProvider, Provider<TimeSource> timeProvider,
      Provider<ConfigRepository> configProvider, Provider<MemoryEvents> eventsProvider,
      Provider<MorningGate> gateProvider, Provider<CommitmentGate> commitmentProvider,
      Provider<ServerClock> clockProvider, Provider<PlanRepository> planProvider,
      Provider<FocusSource> focusProvider) {
    this.contextProvider = contextProvider;
    this.storeProvider = storeProvider;
    this.usageProvider = usageProvider;
    this.unblockablesProvider = unblockablesProvider;
    this.timeProvider = timeProvider;
    this.configProvider = configProvider;
    this.eventsProvider = eventsProvider;
    this.gateProvider = gateProvider;
    this.commitmentProvider = commitmentProvider;
    this.clockProvider = clockProvider;
    this.planProvider = planProvider;
    this.focusProvider = focusProvider;
  }

  @Override
  public BlockerEngine get() {
    // Argument order matters: the four Lazy wrappers sit in the 8th, 9th, 11th and 12th positions.
    // Each wrapper calls its provider at most once, on its first get(), and then returns the
    // cached value.
    return engine(contextProvider.get(), storeProvider.get(), usageProvider.get(), unblockablesProvider.get(), timeProvider.get(), configProvider.get(), eventsProvider.get(), DoubleCheck.lazy(gateProvider), DoubleCheck.lazy(commitmentProvider), clockProvider.get(), DoubleCheck.lazy(planProvider), DoubleCheck.lazy(focusProvider));
  }

  public static BlockerModule_EngineFactory create(Provider<Context> contextProvider,
      Provider<BlockerStore> storeProvider, Provider<UsageRepository> usageProvider,
      Provider<Unblockables> unblockablesProvider, Provider<TimeSource> timeProvider,
      Provider<ConfigRepository> configProvider, Provider<MemoryEvents> eventsProvider,
      Provider<MorningGate> gateProvider, Provider<CommitmentGate> commitmentProvider,
      Provider<ServerClock> clockProvider, Provider<PlanRepository> planProvider,
      Provider<FocusSource> focusProvider) {
    return new BlockerModule_EngineFactory(contextProvider, storeProvider, usageProvider, unblockablesProvider, timeProvider, configProvider, eventsProvider, gateProvider, commitmentProvider, clockProvider, planProvider, focusProvider);
  }

  public static BlockerEngine engine(Context context, BlockerStore store, UsageRepository usage,
      Unblockables unblockables, TimeSource time, ConfigRepository config, MemoryEvents events,
      Lazy<MorningGate> gate, Lazy<CommitmentGate> commitment, ServerClock clock,
      Lazy<PlanRepository> plan, Lazy<FocusSource> focus) {
    // Forwards all twelve arguments unchanged to the module method. A null engine from the module
    // raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(BlockerModule.INSTANCE.engine(context, store, usage, unblockables, time, config, events, gate, commitment, clock, plan, focus));
  }
}
