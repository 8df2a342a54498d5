package app.friday.feature.talk

import kotlinx.coroutines.flow.Flow

/** Allocates the combine's value array, one slot per flow. */
private class NullArrayFactory(private val flows: Array<out Flow<*>>) : () -> Array<out Any?> {
    /**
     * Each call allocates a fresh array, so separate combines never share slots.
     */
    override fun invoke() = arrayOfNulls<Any?>(flows.size)
}
