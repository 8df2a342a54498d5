package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * "Pass" (emergency override) policy, capped at `maxPerDay` passes per day.
 */
@Serializable
data class BlockerEmergency(
    val maxPerDay: Int = 3,
    val passMin: Int = 15,
    val holdMs: Long = 30_000,
    val reasonMinChars: Int = 3,
    val reasonMaxChars: Int = 60,
    val reasons: List<String> = listOf("Work call", "Family", "A code or OTP"),
    val otherLabel: String = "Something else",
)
