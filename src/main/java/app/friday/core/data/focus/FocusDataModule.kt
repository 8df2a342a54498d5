/*
 * Hilt module installed in the singleton component: exposes the Room focus DAO and builds FocusLog
 * from the database, id source, time source and work sync.
 */
package app.friday.core.data.focus

import app.friday.core.common.TimeSource
import app.friday.core.data.db.FridayDatabase
import app.friday.core.data.work.WorkSync
import app.friday.domain.work.IdSource

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object FocusDataModule {
    @Provides fun focusDao(db: FridayDatabase): FocusDao = db.focusDao()

    /**
     * Unscoped, so each injection gets a new FocusLog.
     */
    @Provides
    fun focusLog(db: FridayDatabase, ids: IdSource, time: TimeSource, sync: WorkSync): FocusLog =
        FocusLog(db, ids, time, sync)
}
