/*
 * Holds the state Home draws as one immutable value: mood, speech, actions, screen-time figures
 * (default budget 240 and hot mark 180 minutes), sheet, dock and callout flags. Getters derive
 * button labels and a line key from those fields on each read.
 */
package app.friday.feature.home

import app.friday.core.config.MoodId
import app.friday.core.config.ReactionId
import app.friday.core.config.RuleId
import app.friday.domain.presence.PresenceAction
import app.friday.feature.drawer.FridayRowUi

/** Everything Home needs to draw one frame. Pure data — no Android types. */
data class HomeUiState(
    val mood: MoodId,
    val lead: String,
    val speech: SpeechLine,
    val actions: List<PresenceAction>,
    val screenMinutes: Int,
    val screenSetUp: Boolean = false,
    val screenBudgetMinutes: Int = 240,
    val screenHotMinutes: Int = 180,
    val screenLockedNote: String? = null,
    val sheet: SheetUi,
    val ref: RefTarget?,
    val dock: DockUi,
    val quiet: Boolean,
    val react: ReactionId? = null,
    val ruleId: RuleId? = null,
    val friday: FridayRowUi = FridayRowUi.signedOut,
    val planCallout: Boolean = false,
    val checkinCallout: Boolean = false,
    val yesterdayFirst: Boolean = false,
    val startFocus: FocusStart? = null,
) {
    /**
     * Null when actions is empty.
     */
    val primaryAction: String? get() = actions.getOrNull(0)?.label
    /**
     * With a single action this is null while primaryAction still has a label.
     */
    val secondaryAction: String? get() = actions.getOrNull(1)?.label
    /**
     * Built anew from mood and speech on each read, so a copy that changes either yields a
     * different key.
     */
    val lineKey: LineKey get() = LineKey(mood, speech)
}
