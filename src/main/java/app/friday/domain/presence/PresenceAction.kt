package app.friday.domain.presence

import app.friday.core.config.ActionKind
import app.friday.core.config.ReactionId
import app.friday.core.config.RuleId
import java.time.Instant

/**
 * One action, computed. [reply] is the message text, [react] is the reaction's id,
 * and `null` on a field the action does not use.
 */
data class PresenceAction(
    val kind: ActionKind,
    /** What the control is called on screen. */
    val label: String,
    /** The message the action carries, if any. */
    val reply: String? = null,
    /** Which reaction to send, if any. */
    val react: ReactionId? = null,
    /** The event the action refers to, if any. */
    val eventId: String? = null,
    /** Start and end of that event. */
    val eventStart: Instant? = null,
    val eventEnd: Instant? = null,
    /** Which rule to hide, and until when. */
    val hideRule: RuleId? = null,
    val hideUntil: Instant? = null,
)
