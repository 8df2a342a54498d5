/*
 * Provides the Blocker binding. It hands a BlockerEngine, resolved on each get(), to
 * BlockerModule.blocker and returns what the module gives back.
 */
package app.friday.core.blocker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class BlockerModule_BlockerFactory implements Factory<Blocker> {
  private final Provider<BlockerEngine> engineProvider;

  private BlockerModule_BlockerFactory(Provider<BlockerEngine> engineProvider) {
    this.engineProvider = engineProvider;
  }

  @Override
  public Blocker get() {
    return blocker(engineProvider.get());
  }

  public static BlockerModule_BlockerFactory create(Provider<BlockerEngine> engineProvider) {
    return new BlockerModule_BlockerFactory(engineProvider);
  }

  public static Blocker blocker(BlockerEngine engine) {
    // A null result from the module method is rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(BlockerModule.INSTANCE.blocker(engine));
  }
}
