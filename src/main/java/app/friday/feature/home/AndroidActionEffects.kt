/*
 * Implements ActionEffects on Android by handing each effect to one collaborator. Toasts go to the
 * meta line, and reactions, motions and quiet go to the character. Sheet expansion goes to the
 * host, and navigation goes to the injected callbacks. Calendar effects build intents through
 * CalendarIntents, using the injected clock. Every intent is launched through one helper that
 * turns a missing handler or a refused launch into a toast.
 */
package app.friday.feature.home

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import app.friday.core.character.CharacterState
import app.friday.core.config.MotionId
import app.friday.core.config.ReactionId
import app.friday.core.config.RuleId
import app.friday.core.designsystem.components.MetaLineState
import java.time.Instant

// The Android implementation of the shared layer's side effects: intents, the character
// and toasts.
internal class AndroidActionEffects(
    private val context: Context,
    private val character: CharacterState,
    private val meta: MetaLineState,
    private val host: HomeHostState,
    private val nowEpochMs: () -> Long,
    private val startQuiet: () -> Unit,
    private val onOpenScreenTime: () -> Unit,
    private val onOpenSettings: () -> Unit,
    private val onOpenTasks: () -> Unit,
    private val onAddGoal: () -> Unit = {},
    // "Stop reminding": suppress the firing line's rule until the given instant.
    // Defaults to a no-op.
    private val onHideLine: (RuleId, Instant) -> Unit = { _, _ -> },
) : ActionEffects {

    override fun toast(text: String) {
        meta.showToast(text)
    }

    override fun react(id: ReactionId, holdMs: Long) {
        character.react(id, holdMs)
    }

    override fun motion(id: MotionId) {
        character.motion(id)
    }

    override fun openEvent(id: String?, start: Instant?, end: Instant?) {
        // The injected clock supplies the fallback moment, used when the id is not numeric and no
        // start is given.
        start(CalendarIntents.event(id, start, end, Instant.ofEpochMilli(nowEpochMs())))
    }

    override fun openCalendar() {
        start(CalendarIntents.calendar(Instant.ofEpochMilli(nowEpochMs())))
    }

    // Forwarded to the host.
    override fun openTasks() {
        onOpenTasks()
    }

    override fun addGoal() {
        onAddGoal()
    }

    override fun hideLine(rule: RuleId, until: Instant) {
        onHideLine(rule, until)
    }

    override fun expandSheet() {
        host.expandSheet()
    }

    override fun openScreenTime() {
        onOpenScreenTime()
    }

    override fun openSettings() {
        onOpenSettings()
    }

    // Quiet the character, then start the quiet period.
    override fun quietHour() {
        // The character is made quiet first, so it is already quiet by the time startQuiet runs.
        character.setQuiet(true)
        startQuiet()
    }

    // Every calendar intent is launched here. When no activity handles the intent, or the launch
    // is refused, the user sees the same cannot-open toast instead of a crash. Any other exception
    // still propagates.
    private fun start(intent: Intent) {
        try {
            context.startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            meta.showToast(context.getString(R.string.toast_cannot_open))
        } catch (_: SecurityException) {
            meta.showToast(context.getString(R.string.toast_cannot_open))
        }
    }
}
