package app.friday.debug

import app.friday.core.data.agenda.FakeScenario
import kotlinx.serialization.Serializable

/**
 * Persisted fake-data state for the debug menu, used in place of real data when [useFake] is on.
 * Stored as JSON through [DebugFakeStateSerializer]. Every field has a default, so an absent or
 * partial payload decodes to a baseline.
 *
 * [hubScene] and [themeSlot] are optional ids (null = the default). They are kept as plain
 * strings.
 */
@Serializable
data class DebugFakeState(
    val useFake: Boolean = false,
    val scenario: String = FakeScenario.Busy.id,
    val signedIn: Boolean = true,
    val screenMinutes: Int? = null,
    val checkinEvening: Boolean = true,
    val yesterdayDue: Boolean = false,
    val hubScene: String? = null,
    val themeSlot: String? = null,
)
