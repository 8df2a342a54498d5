/*
 * Holds one plan strip row's key, confirmed flag and block count.
 */
package app.friday.feature.talk

data class PlanStripUi(
    val rowKey: String,
    val confirmed: Boolean,
    val blocks: Int,
)
