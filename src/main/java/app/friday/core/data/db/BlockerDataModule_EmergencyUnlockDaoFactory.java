package app.friday.core.data.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() takes a database from the provider and asks BlockerDataModule for a EmergencyUnlockDao. This
 * class keeps nothing between calls.
 */
public final class BlockerDataModule_EmergencyUnlockDaoFactory implements Factory<EmergencyUnlockDao> {
  private final Provider<FridayDatabase> dbProvider;

  private BlockerDataModule_EmergencyUnlockDaoFactory(Provider<FridayDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public EmergencyUnlockDao get() {
    return emergencyUnlockDao(dbProvider.get());
  }

  public static BlockerDataModule_EmergencyUnlockDaoFactory create(Provider<FridayDatabase> dbProvider) {
    return new BlockerDataModule_EmergencyUnlockDaoFactory(dbProvider);
  }

  public static EmergencyUnlockDao emergencyUnlockDao(FridayDatabase db) {
    return Preconditions.checkNotNullFromProvides(BlockerDataModule.INSTANCE.emergencyUnlockDao(db));
  }
}
