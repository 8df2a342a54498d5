package app.friday.core.garden

/**
 * Motion state that can be asked per key.
 */
interface ThingPlayer {
    /**
     * Null means the key has no value; waiting is asked separately.
     */
    fun value(key: MotionKey): Float?
    fun waiting(key: MotionKey): Boolean
}
