/*
 * Holds one immutable snapshot of the screen-time screen, mostly as preformatted strings, with the
 * app rows split into used and unused lists.
 */
package app.friday.feature.screentime

/**
 * Every field after noAccess has a default of zero, empty text or false, so callers may leave
 * those fields out.
 */
data class ScreenTimeUi(
    val mode: RangeMode,
    val label: String,
    val total: String,
    val bars: List<BarUi>,
    val budgetMinutes: Int,
    val budgetLabel: String,
    val used: List<AppRowUi>,
    val unused: List<AppRowUi>,
    val unusedLabel: String,
    val noAccess: Boolean,
    val blockedCount: Int = 0,
    val allAppsLabel: String = "",
    val blockedLabel: String = "",
    val blockedEmptyLabel: String = "",
    val setupCardVisible: Boolean = false,
    val setupTitle: String = "",
    val setupLabel: String = "",
    val notNowLabel: String = "",
)
