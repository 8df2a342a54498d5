package app.friday.domain.presence

import app.friday.core.config.GazeId
import app.friday.core.config.MoodId
import app.friday.core.config.ReactionId
import app.friday.core.config.RuleId
import java.time.Instant

/**
 * Immutable snapshot of the presence surface: the mood, the speech and the sprite state.
 */
data class PresenceState(
    val mood: MoodId,
    /** The rule that produced the mood, or null. */
    val ruleId: RuleId?,
    val tag: String,
    val speech: Speech,
    val actions: List<PresenceAction>,
    val gaze: GazeId,
    val ref: PresenceRef?,
    /** A reaction in flight, or null when there is none. */
    val react: ReactionId?,
    val quiet: Boolean,
    val overridden: Boolean,
    val nextChangeAt: Instant?,
)
