/*
 * Supplies the BlockerStore binding from two DAOs, a BlockRuleDao and an EmergencyUnlockDao, by
 * passing them to BlockerModule.store. Both DAOs are resolved on every get() before the module is
 * asked, and the module's result must be non-null.
 */
package app.friday.core.blocker;

import app.friday.core.data.db.BlockRuleDao;
import app.friday.core.data.db.EmergencyUnlockDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class BlockerModule_StoreFactory implements Factory<BlockerStore> {
  private final Provider<BlockRuleDao> rulesProvider;

  private final Provider<EmergencyUnlockDao> emergencyProvider;

  private BlockerModule_StoreFactory(Provider<BlockRuleDao> rulesProvider,
      Provider<EmergencyUnlockDao> emergencyProvider) {
    this.rulesProvider = rulesProvider;
    this.emergencyProvider = emergencyProvider;
  }

  @Override
  public BlockerStore get() {
    // The rules DAO is resolved before the emergency-unlock DAO.
    return store(rulesProvider.get(), emergencyProvider.get());
  }

  public static BlockerModule_StoreFactory create(Provider<BlockRuleDao> rulesProvider,
      Provider<EmergencyUnlockDao> emergencyProvider) {
    return new BlockerModule_StoreFactory(rulesProvider, emergencyProvider);
  }

  public static BlockerStore store(BlockRuleDao rules, EmergencyUnlockDao emergency) {
    // Throws a NullPointerException if BlockerModule.store returns null.
    return Preconditions.checkNotNullFromProvides(BlockerModule.INSTANCE.store(rules, emergency));
  }
}
