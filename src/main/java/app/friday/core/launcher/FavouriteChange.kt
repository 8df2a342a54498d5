package app.friday.core.launcher

/** What a favourites operation did. */
enum class FavouriteChange {
    /** Now a favourite. */
    Added,

    /** No longer a favourite. */
    Removed,

    /**
     * Nothing changed: already there on an [Favourites.add].
     */
    AlreadyPresent,

    /** Nothing changed: not there to take away on a [Favourites.remove]. */
    NotPresent,

    /**
     * No room; nothing changed.
     */
    Full,
}
