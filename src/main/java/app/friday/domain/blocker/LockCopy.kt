/*
 * Turns a LockState into display text: head fills {app}, sub picks a template by cause, and meta
 * picks a label by state. until supplies {t}, either as the end instant's local clock time or as a
 * tomorrow or midnight label. Every template goes through render and then singularizeOne.
 */
package app.friday.domain.blocker

import java.time.Instant
import java.time.format.DateTimeFormatter

/**
 * Matches one brace pair with no nested braces and captures the key, so {t} captures t.
 */
private val placeholder = Regex("""\{([^{}]+)\}""")

class LockCopy(
    private val headTemplate: String,
    private val subTemplates: Map<LockCause, String>,
    private val labels: Map<String, String>,
) {
    fun head(app: String): String = render(headTemplate, mapOf("app" to app))

    fun sub(state: LockState.Locked, fmt: TimeFormat): String {
        // A cause with no template renders an empty template instead of failing.
        val template = subTemplates[state.cause].orEmpty()
        return render(template, mapOf("t" to until(state, fmt)))
    }

    fun meta(state: LockState, fmt: TimeFormat): String = when (state) {
        is LockState.Open -> labels.getValue("blocked")
        is LockState.Locked -> when {
            state.tillTomorrow -> labels.getValue("lockedTomorrow")
            // Only this label has a fallback; the other getValue lookups throw when their key is
            // missing.
            state.until == null -> labels["lockedPlan"] ?: "locked until you plan"
            else -> render(labels.getValue("lockedTill"), mapOf("t" to until(state, fmt)))
        }
    }

    fun until(state: LockState.Locked, fmt: TimeFormat): String {
        val until = state.until
        return when {
            state.tillTomorrow -> labels.getValue("tomorrow")
            until == null -> ""
            else -> until.clock(fmt)
        }
    }

    private fun Instant.clock(fmt: TimeFormat): String {
        val local = atZone(fmt.zone)
        // An exact local midnight shows the midnight label instead of 00:00 or 12:00 AM.
        if (local.hour == 0 && local.minute == 0) return labels.getValue("midnight")
        val pattern = if (fmt.use24Hour) "HH:mm" else "h:mm a"
        return DateTimeFormatter.ofPattern(pattern, fmt.locale).format(local)
    }

    // Unknown placeholders are left in place as written.
    private fun render(template: String, values: Map<String, String>): String =
        template.replace(placeholder) { values[it.groupValues[1]] ?: it.value }
            .singularizeOne()
}
