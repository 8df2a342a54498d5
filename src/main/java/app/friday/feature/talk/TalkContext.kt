package app.friday.feature.talk

import app.friday.domain.talk.CheckinEdit
import java.time.LocalDate

/**
 * Everything the chat stream needs to render a day, grouped into one value instead of a
 * shelf of separate parameters.
 */
data class TalkContext(
    val online: Boolean = true,
    val keyboardUp: Boolean = false,
    val offlineNotes: Set<String> = emptySet(),
    val divider: LocalDate? = null,
    /** Ids whose beat has already played. */
    val played: Set<String> = emptySet(),
    val failedNotes: Set<String> = emptySet(),
    /** The turn that should present as arriving. */
    val arriving: String? = null,
    /** The instant the arrival began. Null outside an arrival. */
    val arrivingSince: Long? = null,
    /** Whether a pending turn is the soft variant. */
    val isSoft: (String) -> Boolean = { false },
    /** Set while the day is the first-run day. */
    val firstRun: FirstRunDay? = null,
    val editing: Boolean = false,
    /** First-run rows that have already been completed. */
    val ticked: Set<String> = emptySet(),
    /** Minute of day. */
    val nowMinute: Int? = null,
    /** Resolved "today". */
    val today: LocalDate? = null,
    /** The session's check-in corrections. */
    val checkinEdits: Map<String, Map<String, CheckinEdit>> = emptyMap(),
    val flashed: Set<String> = emptySet(),
    /** A scroll position requested from outside the stream. */
    val scrollTo: ScrollTarget? = null,
)
