package app.friday.core.data.launcher

import kotlinx.serialization.Serializable

/** The favourites file: the pinned apps in their dock order. */
@Serializable
internal data class StoredFavourites(
    val keys: List<StoredKey> = emptyList(),
)
