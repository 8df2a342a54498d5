package app.friday.core.launcher

import android.util.Log
import app.friday.core.common.TimeSource
import app.friday.core.model.LaunchableApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import java.util.concurrent.atomic.AtomicInteger

/**
 * Keeps the launchable app list in sync with the backend and the label cache. [apps] is shared
 * lazily: the first collection starts the backend, loads the cached rows, runs a full query and
 * then applies backend events and refresh requests in the order they were queued.
 */
class AppCatalog(
    private val backend: LauncherBackend,
    private val cache: AppLabelCache,
    private val time: TimeSource,
    scope: CoroutineScope,
) : CatalogRefresher {
    /**
     * Unlimited capacity means trySend from the backend callback and from refresh never fails or
     * suspends, so events are only queued here and handled in order.
     */
    private val events = Channel<LauncherEvent>(Channel.UNLIMITED)
    private val fullQueries = AtomicInteger(0)
    private val _fullQueryCount = MutableStateFlow(0)
    val fullQueryCount: StateFlow<Int> = _fullQueryCount

    /**
     * Lazily starts the shared flow on first collection and keeps it running, so catalogFlow's
     * setup and full query run once per instance.
     */
    val apps: StateFlow<List<LaunchableApp>> =
        catalogFlow().stateIn(scope, SharingStarted.Lazily, emptyList())

    /**
     * Keeps the catalog current for as long as it is collected: the first collection starts the
     * backend and the full query, and backend events keep [apps] up to date after that.
     */
    suspend fun keepFresh() {
        apps.collect {}
    }

    /**
     * Enqueues a refresh of one package; it is handled in the same queue as backend events.
     */
    public override fun refresh(packageName: String, userSerial: Long) {
        events.trySend(LauncherEvent.PackagesChanged(userSerial, setOf(packageName)))
    }

    private fun catalogFlow(): Flow<List<LaunchableApp>> = flow {
        val model = CatalogModel()
        // Started before the full query so changes during it are queued, then handled after it.
        backend.start { events.trySend(it) }
        model.setProfiles(backend.profiles())
        model.loadCached(cache.all())
        // Emits cached rows first, so collectors get a list before any backend query finishes.
        emit(model.snapshot())
        fullQuery(model)
        emit(model.snapshot())
        for (event in events) {
            handle(model, event)
            emit(model.snapshot())
        }
    }

    private suspend fun fullQuery(model: CatalogModel) {
        val n = fullQueries.incrementAndGet()
        if (Log.isLoggable("FridayCatalog", Log.INFO)) {
            Log.i("FridayCatalog", "FULL_QUERY #$n")
        }
        _fullQueryCount.value = n
        model.profiles().forEach { queryUser(model, it.userSerial, touch = true) }
    }

    private suspend fun queryUser(model: CatalogModel, userSerial: Long, touch: Boolean) {
        // A refused or failed call leaves this user's rows and cache time unchanged.
        val fresh = runCatchingBackend { backend.activities(userSerial, null) } ?: return
        val diff = model.replaceUser(userSerial, fresh)
        val now = time.now().toEpochMilli()
        if (diff.isNotEmpty()) cache.apply(diff.upserts, diff.removed, now)
        if (touch) cache.touchUser(userSerial, now)
    }

    /**
     * Ignores users that are not known profiles; otherwise re-queries each package and writes
     * any change to the cache.
     */
    private suspend fun queryPackages(model: CatalogModel, userSerial: Long, packages: Set<String>) {
        // Events for serials that are not current profiles are dropped without querying.
        if (userSerial !in model.profiles().map { it.userSerial }) return
        // One timestamp is shared by every package in this event.
        val now = time.now().toEpochMilli()
        packages.forEach { pkg ->
            val fresh = runCatchingBackend { backend.activities(userSerial, pkg) } ?: return@forEach
            val diff = model.replacePackage(userSerial, pkg, fresh)
            if (diff.isNotEmpty()) cache.apply(diff.upserts, diff.removed, now)
        }
    }

    private suspend fun handle(model: CatalogModel, event: LauncherEvent) = when (event) {
        is LauncherEvent.PackagesChanged -> queryPackages(model, event.userSerial, event.packages)
        is LauncherEvent.ProfileChanged -> handleProfileChange(model, event)
    }

    private suspend fun handleProfileChange(model: CatalogModel, event: LauncherEvent.ProfileChanged) {
        val before = model.profiles().map { it.userSerial }.toSet()
        // If the profile list cannot be read, the event is ignored and the model keeps the old
        // profiles.
        val current = runCatchingBackend { backend.profiles() } ?: return
        val after = current.map { it.userSerial }.toSet()
        model.setProfiles(current)

        (before - after).forEach { removed ->
            model.removeUser(removed)
            cache.removeUser(removed)
        }

        // Added serials always get a query; the event's own serial gets one too when it is
        // still present and the change is Available or Unlocked. These queries do not touch
        // the user in the cache.
        val toQuery = (after - before).toMutableSet()
        event.userSerial?.let { serial ->
            if (serial in after && (event.change == ProfileChange.Available || event.change == ProfileChange.Unlocked)) {
                toQuery += serial
            }
        }
        toQuery.forEach { queryUser(model, it, touch = false) }
    }

    /**
     * Only these two exception types become null; any other exception ends the flow.
     */
    private inline fun <T> runCatchingBackend(block: () -> T): T? = try {
        block()
    } catch (error: SecurityException) {
        Log.w(TAG, "backend call refused", error)
        null
    } catch (error: IllegalStateException) {
        Log.w(TAG, "backend call failed", error)
        null
    }

    private companion object {
        const val TAG = "FridayCatalog"
    }
}
