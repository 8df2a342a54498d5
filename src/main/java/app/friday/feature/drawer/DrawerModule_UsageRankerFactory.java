/*
 * Supplies a UsageRanker to the dependency graph: each get() pulls a UsageRepository from its
 * provider and passes it to DrawerModule.INSTANCE.usageRanker.
 */
package app.friday.feature.drawer;

import app.friday.core.usage.UsageRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DrawerModule_UsageRankerFactory implements Factory<UsageRanker> {
  private final Provider<UsageRepository> repositoryProvider;

  private DrawerModule_UsageRankerFactory(Provider<UsageRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public UsageRanker get() {
    return usageRanker(repositoryProvider.get());
  }

  public static DrawerModule_UsageRankerFactory create(
      Provider<UsageRepository> repositoryProvider) {
    return new DrawerModule_UsageRankerFactory(repositoryProvider);
  }

  public static UsageRanker usageRanker(UsageRepository repository) {
    // checkNotNullFromProvides throws if the module method returns null, so callers never receive
    // a null ranker.
    return Preconditions.checkNotNullFromProvides(DrawerModule.INSTANCE.usageRanker(repository));
  }
}
