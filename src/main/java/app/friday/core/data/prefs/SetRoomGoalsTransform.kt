package app.friday.core.data.prefs

/** Set the room goal ids and the time, in ms, they were set at. */
internal class SetRoomGoalsTransform(
    private val ids: List<String>,
    private val atMs: Long,
) : suspend (Prefs) -> Prefs {
    /**
     * Both fields change in one copy, so the time always matches these ids.
     */
    override suspend fun invoke(prefs: Prefs): Prefs =
        prefs.copy(roomGoals = ids, roomGoalsAt = atMs)
}
