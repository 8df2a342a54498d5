/*
 * Models the taps a check-in widget can send as a sealed set, so a `when` over them can be
 * exhaustive. Every tap names its widget, a version and a task. The variants carry a step delta, a
 * count value, a reason or nothing, and `Flashed` carries only a widget id.
 */
package app.friday.feature.talk

import app.friday.domain.talk.CheckinReason

/**
 * A check-in tap.
 */
sealed interface CheckinTap {
    val widgetId: String
    val version: Int
    val taskId: String

    /**
     * Carries a relative delta, where `Count` carries an absolute value.
     */
    data class Step(
        override val widgetId: String,
        override val version: Int,
        override val taskId: String,
        val delta: Int,
    ) : CheckinTap

    data class Count(
        override val widgetId: String,
        override val version: Int,
        override val taskId: String,
        val value: Int,
    ) : CheckinTap

    data class Reason(
        override val widgetId: String,
        override val version: Int,
        override val taskId: String,
        val reason: CheckinReason?,
    ) : CheckinTap

    data class Toggle(
        override val widgetId: String,
        override val version: Int,
        override val taskId: String,
    ) : CheckinTap

    /** A save-flash, kept apart from a value change. */
    data class Flashed(override val widgetId: String) : CheckinTap {
        /**
         * `Flashed` has no version or task of its own, so both getters return fixed values.
         */
        override val version get() = 0
        override val taskId get() = ""
    }
}
