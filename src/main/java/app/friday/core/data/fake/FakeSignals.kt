package app.friday.core.data.fake

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Optional override flows for the fake signals. A null value means
 * "no override".
 */
interface FakeSignals {
    /** When non-null, overrides the current slot. */
    val slotOverride: Flow<String?> get() = flowOf(null)

    /** When non-null, overrides the screen-time minutes. */
    val screenMinutesOverride: Flow<Int?>

    /** The default: no overrides. */
    object Defaults : FakeSignals {
        // Only this member needs a body here; slotOverride keeps the interface default, a single
        // null, so no override.
        override val screenMinutesOverride: Flow<Int?> = flowOf(null)
    }
}
