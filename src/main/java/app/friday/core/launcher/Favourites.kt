package app.friday.core.launcher

import app.friday.core.model.AppKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Favourites operations: the [keys] stream to render and the mutations that change them.
 *
 * [add] is cooperative: at the [limit] it does nothing and reports [FavouriteChange.Full]. The
 * limit is read from [DockLimit] rather than decided here.
 */
class Favourites(
    private val store: FavouritesStore,
    private val dockLimit: DockLimit = DockLimit(),
) {
    /** The favourites, in pinned order. */
    val keys: Flow<List<AppKey>>
        get() = store.keys

    /** The count at which [add] reports [FavouriteChange.Full], right now. */
    val limit: StateFlow<Int>
        get() = dockLimit.value

    /**
     * Pins [key]. A key already present is left where it is, and one met at the [limit] is
     * refused. The returned status is what actually happened.
     */
    suspend fun add(key: AppKey): FavouriteChange {
        // Assigned inside the edit lambda and returned only once edit has completed.
        var result: FavouriteChange = FavouriteChange.Added
        // Read once, before the edit, so the whole edit sees one capacity.
        val max: Int = limit.value
        store.edit { current: List<AppKey> ->
            when {
                // Checked before capacity, so re-adding a pinned key at the limit reports
                // AlreadyPresent, not Full.
                key in current -> {
                    result = FavouriteChange.AlreadyPresent
                    current
                }

                // Uses >= so a list already past a lowered limit keeps its extra keys but accepts
                // no new ones.
                current.size >= max -> {
                    result = FavouriteChange.Full
                    current
                }

                else -> {
                    result = FavouriteChange.Added
                    current + key
                }
            }
        }
        return result
    }

    /** Unpins [key]. Removing an app that is not pinned is not an error; the result says which it was. */
    suspend fun remove(key: AppKey): FavouriteChange {
        var result: FavouriteChange = FavouriteChange.NotPresent
        store.edit { current: List<AppKey> ->
            if (key in current) {
                result = FavouriteChange.Removed
                current - key
            } else {
                current
            }
        }
        return result
    }

    /**
     * Moves a favourite from [from] to [to]. [shown] is the order on screen, which is not
     * necessarily the order held in the store.
     *
     * Returns false, and never touches stored data, when nothing needed to change.
     */
    suspend fun move(
        shown: List<AppKey>,
        from: Int,
        to: Int,
    ): Boolean {
        val order: List<AppKey> = FavouriteOrder.moved(shown, from, to)
        // Only the same instance counts as "no change"; an equal but separate list still leads to
        // a store write.
        if (order === shown) return false

        // The move is applied to the stored list, not to shown, because the two orders may differ.
        store.edit { current ->
            FavouriteOrder.reordered(current, order)
        }
        return true
    }
}
