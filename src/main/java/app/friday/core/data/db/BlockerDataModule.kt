package app.friday.core.data.db

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * The blocker's DAOs, taken from the one shared [FridayDatabase]. Unscoped, like the other DAOs:
 * each one is tied to that single database instance anyway.
 */
@Module
@InstallIn(SingletonComponent::class)
object BlockerDataModule {
    @Provides fun blockRuleDao(db: FridayDatabase): BlockRuleDao = db.blockRuleDao()

    @Provides fun emergencyUnlockDao(db: FridayDatabase): EmergencyUnlockDao = db.emergencyUnlockDao()
}
