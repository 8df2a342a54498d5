package app.friday.domain.presence

import app.friday.core.config.MoodId
import app.friday.core.config.RuleId
import java.time.Instant
import java.time.LocalTime

/**
 * The user-controlled half of the inputs: quiet hours, name, manual overrides, and remembered dismissals.
 * Read through [PresenceInputs].
 */
data class PresencePrefs(
    /** Wind-down time. Null = off. */
    val windDown: LocalTime? = null,
    /** Wake time. Null = off. */
    val wake: LocalTime? = null,
    /** The user's name. Null = no name. */
    val name: String? = null,
    /** A manual [MoodId] lock. Null = none. */
    val override: MoodId? = null,
    /** Snooze: quiet until this instant. */
    val quietUntil: Instant? = null,
    /** Hidden rules and the instant each one resurfaces. */
    val hiddenUntil: Map<RuleId, Instant> = emptyMap(),
    /** Time-format preference. */
    val use24Hour: Boolean = true,
)
