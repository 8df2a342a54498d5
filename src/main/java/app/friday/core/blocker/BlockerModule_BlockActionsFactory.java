/*
 * Exposes BlockAppActions as an AppActionProvider through BlockerModule.blockActions. This is the
 * same kind of source object that BlockerModule_BlockActionPolicyFactory feeds to the policy
 * binding. create() keeps the provider, and get() resolves it and passes it to the module.
 */
package app.friday.core.blocker;

import app.friday.core.launcher.AppActionProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class BlockerModule_BlockActionsFactory implements Factory<AppActionProvider> {
  private final Provider<BlockAppActions> providerProvider;

  private BlockerModule_BlockActionsFactory(Provider<BlockAppActions> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public AppActionProvider get() {
    return blockActions(providerProvider.get());
  }

  public static BlockerModule_BlockActionsFactory create(Provider<BlockAppActions> providerProvider) {
    return new BlockerModule_BlockActionsFactory(providerProvider);
  }

  public static AppActionProvider blockActions(BlockAppActions provider) {
    // A null return from the module method fails here with a NullPointerException instead of
    // reaching callers.
    return Preconditions.checkNotNullFromProvides(BlockerModule.INSTANCE.blockActions(provider));
  }
}
