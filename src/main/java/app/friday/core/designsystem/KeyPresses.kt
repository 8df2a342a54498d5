package app.friday.core.designsystem

/**
 * Tracks which keys this node has seen pressed and not yet released, so a key-up is
 * acted on only when we also saw its press — a lifted stray key can't activate the item.
 */
class KeyPresses {
    /**
     * A set of key codes. Repeated key-downs from a held key add nothing, so one key-up clears
     * that key.
     */
    private val down = mutableSetOf<Int>()

    fun down(code: Int) {
        down += code
    }

    /** True only if we saw [code] pressed; consumes that record. */
    fun up(code: Int): Boolean = down.remove(code)

    /** Focus left mid-press: forget the half-seen presses. */
    fun clear() = down.clear()
}
