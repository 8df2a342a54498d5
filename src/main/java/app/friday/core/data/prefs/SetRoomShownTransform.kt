package app.friday.core.data.prefs

/**
 * Set the per-room shown map. Returns the SAME [Prefs] instance when the
 * map is unchanged.
 */
internal class SetRoomShownTransform(
    private val shown: Map<String, RoomShown>,
) : suspend (Prefs) -> Prefs {
    /**
     * Map equality compares entries, so an equal new map keeps the old instance.
     */
    override suspend fun invoke(prefs: Prefs): Prefs =
        if (prefs.roomShown == shown) prefs else prefs.copy(roomShown = shown)
}
