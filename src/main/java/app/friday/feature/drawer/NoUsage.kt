package app.friday.feature.drawer

import app.friday.core.model.AppKey

/** No usage dimension: everything reads as unused. */
object NoUsage : UsageRanker {
    /**
     * Always zero, so every app ties on usage.
     */
    override fun minutesToday(key: AppKey): Int = 0
}
