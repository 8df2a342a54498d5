package app.friday.core.character

/**
 * The gestures an idle director can ask the character controller for.
 */
interface IdleActions {
    /**
     * Every gesture suspends, so a coroutine runs them one after another.
     */
    suspend fun glance(frames: Int)

    suspend fun blink(frames: Int)

    suspend fun ambient()

    suspend fun wander(jitterX: Float, jitterY: Float, returnAfterMs: Long)

    suspend fun settle()
}
