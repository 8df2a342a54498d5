package app.friday.domain.presence

import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId
import app.friday.core.model.Agenda
import java.time.Instant
import java.time.ZoneId

/**
 * The last mood remembered, with when it ends: [moodAt] reports it until then, and otherwise
 * falls back to the live rules.
 */
class MoodMemory {
    /**
     * Volatile, with mood and end in one Pair, so another thread reads a matching pair from the
     * latest remember.
     */
    @Volatile
    private var last: Pair<MoodId, Instant?>? = null

    /** Record [mood] until [until]; without an end it holds indefinitely. */
    fun remember(mood: MoodId, until: Instant?) {
        // Replaces any earlier memory. The end is exclusive, so at exactly until moodAt uses the
        // live rules.
        last = mood to until
    }

    /** The mood in effect at [now]: memory while it lives, else the live rule. */
    fun moodAt(now: Instant, zone: ZoneId, prefs: PresencePrefs, config: FridayConfig, engine: MoodEngine): MoodId =
        last?.takeIf { (_, until) -> until == null || now.isBefore(until) }?.first
            ?: engine.evaluate(
                PresenceInputs(now, zone, true, Agenda.empty, prefs = prefs),
                config,
            ).mood
}
