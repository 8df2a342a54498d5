package app.friday.feature.home

import app.friday.core.config.MotionId
import app.friday.core.config.ReactionId
import java.time.Instant

/**
 * The side effects of actions that are not bus writes. Kept as an interface so the view
 * supplies the real launches and the toast.
 */
interface ActionEffects {
    /**
     * Each open call hands navigation to the view, which supplies the real launch.
     */
    fun openTasks()
    fun openCalendar()

    /** Opens the screen-time destination. */
    fun openScreenTime()

    /** A known event opens its detail card, carrying its time so the right day loads. */
    fun openEvent(
        id: String?,
        start: java.time.Instant?,
        end: java.time.Instant?,
    )

    /**
     * Opens the settings destination.
     */
    fun openSettings()

    /** Expands the sheet. */
    fun expandSheet()

    /** Plays a reaction, held for [holdMs] milliseconds. */
    fun react(id: ReactionId, holdMs: Long)

    /** Plays a motion gesture. */
    fun motion(id: MotionId)

    /**
     * Shows the given text as a toast, which the view supplies.
     */
    fun toast(text: String)

    /** Writes the hide with the chosen absolute expiry. */
    fun hideLine(rule: app.friday.core.config.RuleId, until: java.time.Instant)

    /** Starts a quiet hour. */
    fun quietHour()

    /** Add a goal. */
    fun addGoal()
}
