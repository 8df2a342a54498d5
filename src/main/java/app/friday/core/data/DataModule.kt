/*
 * Hilt module in the singleton component that builds the app's Room database from "friday.db" with
 * the migrations in ALL_MIGRATIONS, hands out its two DAOs, and wraps them and the application
 * Context in the label-cache, favourites, prefs and usage-cache implementations. The usage
 * repository is put together from those stores plus the injected event source, access check,
 * filter and time source. It gets its own supervisor coroutine scope on the IO dispatcher, and the
 * filter's isCounted and reset are passed to it as function references.
 */
package app.friday.core.data

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.room.Room
import app.friday.core.common.TimeSource
import app.friday.core.data.db.ALL_MIGRATIONS
import app.friday.core.data.db.AppLabelCacheDao
import app.friday.core.data.db.FridayDatabase
import app.friday.core.data.db.UsageDayDao
import app.friday.core.data.launcher.DataStoreFavouritesStore
import app.friday.core.data.launcher.RoomAppLabelCache
import app.friday.core.data.prefs.DataStorePrefsRepository
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.data.usage.DataStoreUsageCacheStore
import app.friday.core.data.usage.RealUsageRepository
import app.friday.core.data.usage.UsageCacheStore
import app.friday.core.launcher.AppLabelCache
import app.friday.core.launcher.FavouritesStore
import app.friday.core.usage.UsageAccess
import app.friday.core.usage.UsageEventSource
import app.friday.core.usage.UsageFilter
import app.friday.core.usage.UsageRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Provides the device-side data implementations. [FridayDatabase] is the single shared Room
 * instance.
 */
@Module
@InstallIn(SingletonComponent::class)
object DataModule {

    /**
     * Singleton scope gives one database object, and the DAO providers below get their DAOs from
     * it. Room refuses to open a database whose stored schema version has no migration path in
     * ALL_MIGRATIONS.
     */
    @Provides
    @Singleton
    fun database(@ApplicationContext context: Context): FridayDatabase =
        Room.databaseBuilder(context, FridayDatabase::class.java, "friday.db")
            .addMigrations(*ALL_MIGRATIONS)
            .build()

    /**
     * Unscoped, so Dagger calls this on each injection, but each call asks the same singleton
     * database for its DAO.
     */
    @Provides fun appLabelCacheDao(db: FridayDatabase) = db.appLabelCacheDao()
    /**
     * Same pattern as the label DAO: unscoped and delegating to the singleton database.
     */
    @Provides fun usageDayDao(db: FridayDatabase) = db.usageDayDao()

    /**
     * Binds the AppLabelCache interface to the Room-backed implementation over the label DAO,
     * built once.
     */
    @Provides
    @Singleton
    fun appLabelCache(dao: AppLabelCacheDao): AppLabelCache = RoomAppLabelCache(dao)

    /**
     * Binds FavouritesStore to a DataStore implementation built from the application Context, so
     * it does not hold an Activity.
     */
    @Provides
    @Singleton
    fun favouritesStore(@ApplicationContext context: Context): FavouritesStore =
        DataStoreFavouritesStore(context)

    /**
     * Preferences follow the same pattern: one DataStore-backed instance on the application
     * Context.
     */
    @Provides
    @Singleton
    fun prefsRepository(@ApplicationContext context: Context): PrefsRepository =
        DataStorePrefsRepository(context)

    /**
     * The usage cache store is built once and is injected into the usage repository below.
     */
    @Provides
    @Singleton
    fun usageCacheStore(@ApplicationContext context: Context): UsageCacheStore =
        DataStoreUsageCacheStore(context)

    /**
     * [debugLogging] is set when the app is debuggable, read from the application's
     * `FLAG_DEBUGGABLE` flag.
     */
    @Provides
    @Singleton
    fun usageRepository(
        @ApplicationContext context: Context,
        source: UsageEventSource,
        access: UsageAccess,
        dao: UsageDayDao,
        store: UsageCacheStore,
        time: TimeSource,
        filter: UsageFilter,
    ): UsageRepository = RealUsageRepository(
        source = source,
        access = access,
        dao = dao,
        store = store,
        time = time,
        scope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
        io = Dispatchers.IO,
        counted = filter::isCounted,
        beginPass = filter::reset,
        debugLogging = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0,
    )
}
