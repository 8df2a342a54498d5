package app.friday.feature.focus.screen

import app.friday.core.focus.FocusChoice
import app.friday.core.focus.FocusOrigin
import app.friday.core.focus.FocusRequest

import java.time.Duration
import java.time.Instant

/**
 * What setup knows before it opens: the block it may be standing in, the remembered defaults, and
 * a wall clock to measure it against. It maps the draft straight onto a [FocusRequest] and bounds
 * the minutes against time.
 */
object FocusSetup {
    /** First-time default before the user has set one. */
    const val FIRST_MINUTES = 25

    /**
     * Used to round a till length up to whole minutes: 61,000 ms left gives (61,000 + 59,999) /
     * 60,000 = 2. A passed end gives 0 or less, which clamp lifts to 5.
     */
    private const val MINUTE_MS = 60_000L

    /**
     * All three lie inside clamp's 5..240 range.
     */
    val PRESETS = listOf(25, 50, 90)

    /**
     * The sheet a surface opens with. Opened on a todo whose block is still running, it sets a timer
     * till that block's end; everywhere else it opens blank in the remembered minutes.
     *
     * @param last remembered last-used minutes, or null the first time
     * @param choice the remembered allowances, prefilled
     * @param allowed the last allowed apps
     * @param now the wall clock, so a block that has since ended is not counted remaining
     */
    fun initial(
        origin: FocusOrigin,
        todo: FocusTodo?,
        last: Int?,
        choice: FocusChoice,
        allowed: Set<String>,
        now: Instant,
    ): SetupDraft {
        // An end equal to now counts as over, because isAfter is strict.
        val end = origin.blockEnd?.takeIf { it.isAfter(now) }
        val hasTodo = origin.taskId != null && end != null && todo != null
        return SetupDraft(
            deep = false,
            what = if (hasTodo) SetupWhat.Todo(checkNotNull(todo)) else SetupWhat.Blank,
            length = if (hasTodo) {
                // The end is not bounded here; minutes and shownEnd cap it at 240 minutes.
                SetupLength.Till(checkNotNull(end))
            } else {
                // With no remembered minutes this is 25.
                SetupLength.Minutes(clamp(last))
            },
            choice = choice,
            allowed = allowed,
            origin = origin,
        )
    }

    /**
     * Picking a todo. One whose block is still running takes the block's end, otherwise its own
     * minutes, and anything with neither leaves the length alone.
     */
    fun pick(draft: SetupDraft, todo: FocusTodo, now: Instant): SetupDraft {
        val blockEnd = todo.blockEnd?.takeIf { it.isAfter(now) }
        val length = when {
            blockEnd != null -> SetupLength.Till(blockEnd)
            todo.minutes != null -> SetupLength.Minutes(clamp(todo.minutes))
            else -> draft.length
        }
        return draft.copy(what = SetupWhat.Todo(todo), length = length)
    }

    /** Bounds minutes to 5..240, falling back to the first-time default when none are given. */
    fun clamp(minutes: Int?): Int = (minutes ?: FIRST_MINUTES).coerceIn(5, 240)

    /**
     * Minutes the draft asks for. A till length counts the minutes left until its end, rounded up
     * and floored at the minimum so a block ending now is still runnable.
     */
    fun minutes(length: SetupLength, now: Instant): Int = when (length) {
        is SetupLength.Minutes -> clamp(length.minutes)
        is SetupLength.Till -> clamp(((Duration.between(now, length.end).toMillis() + MINUTE_MS - 1) / MINUTE_MS).toInt())
    }

    /** The end to show for a till length, no further out than 240 minutes from now. */
    fun shownEnd(till: SetupLength.Till, now: Instant): Instant {
        val ceiling = now.plus(Duration.ofMinutes(240L))
        // This matches the 240-minute cap in minutes, so the shown end and the timer agree.
        return minOf(till.end, ceiling)
    }

    /** A till length whose end has already passed falls back to the remembered minutes. */
    fun atNow(draft: SetupDraft, now: Instant, last: Int?): SetupDraft {
        val length = draft.length
        return when {
            // An end exactly at now counts as passed.
            length is SetupLength.Till && !length.end.isAfter(now) ->
                draft.copy(length = SetupLength.Minutes(clamp(last)))
            else -> draft
        }
    }

    /**
     * The allowances to remember from a finished setup. The switches only reflect a choice while
     * they are on; with them off only the apps choice is taken and the stored switches stay.
     */
    fun remembered(draft: FocusChoice, stored: FocusChoice, switchesOn: Boolean): FocusChoice =
        if (switchesOn) {
            draft
        } else {
            // Only the apps choice comes from the draft; the stored notification and call switches
            // are kept.
            stored.copy(apps = draft.apps)
        }

    /**
     * What holding Start does. A bound todo supplies its id and block id; a typed sentence goes up
     * as the goal when it is not blank.
     *
     * Without a block id of the todo's own, the origin's block id is used only when the bound todo
     * is the one the sheet was opened on.
     */
    fun request(draft: SetupDraft, now: Instant): FocusRequest {
        val bound = (draft.what as? SetupWhat.Todo)?.todo
        // Worked out against now, so a till length gives fewer minutes the later Start is held.
        val minutes = minutes(draft.length, now)
        return FocusRequest(
            minutes = minutes,
            deep = draft.deep,
            allowed = draft.allowed,
            choice = draft.choice,
            taskId = bound?.id,
            blockId = bound?.blockId
                ?: draft.origin.blockId?.takeIf { bound?.id == draft.origin.taskId },
            label = when (val what = draft.what) {
                is SetupWhat.Typed -> what.text.trim().takeIf { it.isNotEmpty() }
                else -> null
            },
        )
    }

    /** The block end the timer would run till — the bound todo's, else the origin's — while it is still ahead. */
    fun tillEnd(draft: SetupDraft, now: Instant): Instant? {
        val blockEnd = (draft.what as? SetupWhat.Todo)?.todo?.blockEnd ?: draft.origin.blockEnd
        return blockEnd?.takeIf { it.isAfter(now) }
    }
}
