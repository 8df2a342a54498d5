/*
 * Exposes BlockAppActions as an AppActionPolicy by passing it through
 * BlockerModule.blockActionPolicy. get() resolves the BlockAppActions provider and hands the
 * result to the module, so this policy binding always rests on a BlockAppActions instance.
 */
package app.friday.core.blocker;

import app.friday.core.launcher.AppActionPolicy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class BlockerModule_BlockActionPolicyFactory implements Factory<AppActionPolicy> {
  private final Provider<BlockAppActions> providerProvider;

  private BlockerModule_BlockActionPolicyFactory(Provider<BlockAppActions> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public AppActionPolicy get() {
    return blockActionPolicy(providerProvider.get());
  }

  public static BlockerModule_BlockActionPolicyFactory create(
      Provider<BlockAppActions> providerProvider) {
    return new BlockerModule_BlockActionPolicyFactory(providerProvider);
  }

  public static AppActionPolicy blockActionPolicy(BlockAppActions provider) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // this binding never yields null.
    return Preconditions.checkNotNullFromProvides(BlockerModule.INSTANCE.blockActionPolicy(provider));
  }
}
