package app.friday.core.launcher

import app.friday.core.model.AppKey
import kotlinx.coroutines.flow.Flow

/**
 * Where the pinned keys of [Favourites] live.
 */
interface FavouritesStore {
    /** The favourites, in pinned order. */
    val keys: Flow<List<AppKey>>

    /**
     * Commits [transform] to the stored favourites: read the current value, write the returned
     * whole list.
     */
    suspend fun edit(transform: (List<AppKey>) -> List<AppKey>)
}
