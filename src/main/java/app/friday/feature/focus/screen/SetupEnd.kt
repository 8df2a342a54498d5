package app.friday.feature.focus.screen

import java.time.Instant

/** The moment a [SetupDraft] ends, counted from [now]. */
internal class SetupEnd(draft: SetupDraft, now: Instant) {

    val at: Instant = when (val length = draft.length) {
        is SetupLength.Till -> FocusSetup.shownEnd(length, now)
        is SetupLength.Minutes -> now.plusSeconds(FocusSetup.clamp(length.minutes).toLong() * 60)
    }
}
