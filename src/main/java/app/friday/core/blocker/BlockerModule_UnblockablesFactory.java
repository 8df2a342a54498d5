/*
 * Provides Unblockables by resolving an AndroidUnblockables and handing it to
 * BlockerModule.unblockables, whose return value becomes the binding. Each get() resolves the
 * AndroidUnblockables provider again before asking the module.
 */
package app.friday.core.blocker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class BlockerModule_UnblockablesFactory implements Factory<Unblockables> {
  private final Provider<AndroidUnblockables> providerProvider;

  private BlockerModule_UnblockablesFactory(Provider<AndroidUnblockables> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public Unblockables get() {
    return unblockables(providerProvider.get());
  }

  public static BlockerModule_UnblockablesFactory create(
      Provider<AndroidUnblockables> providerProvider) {
    return new BlockerModule_UnblockablesFactory(providerProvider);
  }

  public static Unblockables unblockables(AndroidUnblockables provider) {
    // Rejects a null module result with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(BlockerModule.INSTANCE.unblockables(provider));
  }
}
