/*
 * Supplies BlockerLaunchGate to Dagger, wiring it to a Blocker, Unblockables and a
 * RestrictionMapper. The three providers are kept from create(). Each get() resolves them and
 * constructs a new gate, so the gate holds whatever instances the providers return at that moment.
 */
package app.friday.core.blocker;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BlockerLaunchGate_Factory implements Factory<BlockerLaunchGate> {
  private final Provider<Blocker> blockerProvider;

  private final Provider<Unblockables> unblockablesProvider;

  private final Provider<RestrictionMapper> restrictionsProvider;

  private BlockerLaunchGate_Factory(Provider<Blocker> blockerProvider,
      Provider<Unblockables> unblockablesProvider,
      Provider<RestrictionMapper> restrictionsProvider) {
    this.blockerProvider = blockerProvider;
    this.unblockablesProvider = unblockablesProvider;
    this.restrictionsProvider = restrictionsProvider;
  }

  @Override
  public BlockerLaunchGate get() {
    // Providers are called in constructor order: blocker, then unblockables, then restrictions.
    return newInstance(blockerProvider.get(), unblockablesProvider.get(), restrictionsProvider.get());
  }

  public static BlockerLaunchGate_Factory create(Provider<Blocker> blockerProvider,
      Provider<Unblockables> unblockablesProvider,
      Provider<RestrictionMapper> restrictionsProvider) {
    return new BlockerLaunchGate_Factory(blockerProvider, unblockablesProvider, restrictionsProvider);
  }

  /**
   * Builds the gate from collaborators the caller already holds, without going through any
   * provider.
   */
  public static BlockerLaunchGate newInstance(Blocker blocker, Unblockables unblockables,
      RestrictionMapper restrictions) {
    return new BlockerLaunchGate(blocker, unblockables, restrictions);
  }
}
