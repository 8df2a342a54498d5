/*
 * Supplies the AppLaunchGate binding. get pulls a BlockerLaunchGate from the provider on every
 * call and runs it through AppModule.launchGate, whose result must be non-null.
 */
package app.friday.di;

import app.friday.core.blocker.BlockerLaunchGate;
import app.friday.core.launcher.AppLaunchGate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() hands the provider's BlockerLaunchGate to AppModule, which returns it as the
 * AppLaunchGate.
 */
public final class AppModule_LaunchGateFactory implements Factory<AppLaunchGate> {
  private final Provider<BlockerLaunchGate> gateProvider;

  private AppModule_LaunchGateFactory(Provider<BlockerLaunchGate> gateProvider) {
    this.gateProvider = gateProvider;
  }

  @Override
  public AppLaunchGate get() {
    return launchGate(gateProvider.get());
  }

  public static AppModule_LaunchGateFactory create(Provider<BlockerLaunchGate> gateProvider) {
    return new AppModule_LaunchGateFactory(gateProvider);
  }

  /**
   * Usable without a factory instance; AppModule's answer passes through checkNotNullFromProvides,
   * so a null cannot be handed on as the gate.
   */
  public static AppLaunchGate launchGate(BlockerLaunchGate gate) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.launchGate(gate));
  }
}
