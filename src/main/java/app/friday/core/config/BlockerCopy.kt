package app.friday.core.config

import kotlinx.serialization.Serializable

/** The blocker screen's copy. */
@Serializable
data class BlockerCopy(
    /** "{app}" is a placeholder for the app's label. */
    val head: String = "I’m sitting on {app}.",
    /**
     * One sub line per block reason (lockNow, schedule, dailyTime, dailyOpens).
     * "{t}" is a placeholder for a time.
     */
    val sub: Map<String, String> = mapOf(
        "lockNow" to "Until {t}. You asked me to.",
        "schedule" to "Until {t}. Your schedule says so.",
        "dailyTime" to "You used today’s time on it. Back tomorrow.",
        "dailyOpens" to "You’ve opened it enough today. Back tomorrow.",
    ),
    /** Replies to a poke on the tile. "{t}" is a placeholder for a time. */
    val pokeTile: List<String> = listOf("Mine till {t}.", "Nope.", "Comfy up here."),
    /** Replies to a poke. */
    val pokeMe: List<String> = listOf("Not moving.", "I can do this all day.", "Hi. Still no."),
    /** Long-press lines, each paired with a hold fraction. */
    val holdLines: List<BlockerHoldLine> = listOf(
        BlockerHoldLine(0.0, "Hmm?"),
        BlockerHoldLine(0.30, "Really?"),
        BlockerHoldLine(0.60, "…fine."),
        BlockerHoldLine(0.88, "Okay, okay."),
    ),
    /** Labels, by key. */
    val labels: Map<String, String> = blockerLabels(),
)
