package app.friday.core.data.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() takes a database from the provider and asks BlockerDataModule for a BlockRuleDao. This
 * class keeps nothing between calls.
 */
public final class BlockerDataModule_BlockRuleDaoFactory implements Factory<BlockRuleDao> {
  private final Provider<FridayDatabase> dbProvider;

  private BlockerDataModule_BlockRuleDaoFactory(Provider<FridayDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public BlockRuleDao get() {
    return blockRuleDao(dbProvider.get());
  }

  public static BlockerDataModule_BlockRuleDaoFactory create(Provider<FridayDatabase> dbProvider) {
    return new BlockerDataModule_BlockRuleDaoFactory(dbProvider);
  }

  public static BlockRuleDao blockRuleDao(FridayDatabase db) {
    return Preconditions.checkNotNullFromProvides(BlockerDataModule.INSTANCE.blockRuleDao(db));
  }
}
