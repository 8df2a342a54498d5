package app.friday.core.config

/**
 * Snaps a stored mood override against the active config.
 *
 * The stored value is only kept if the mood is both defined in the config's tokens and marked
 * selectable in its presence settings; anything else collapses to `null`.
 */
object MoodOverrides {
    fun resolve(stored: String?, config: FridayConfig): MoodId? {
        if (stored == null) return null
        val id = MoodId(stored)
        // `== true` rejects a mood missing from presence exactly like one marked non-selectable.
        val usable = config.presence.moods[id]?.selectable == true &&
                config.tokens.moods.containsKey(id)
        return if (usable) id else null
    }
}
