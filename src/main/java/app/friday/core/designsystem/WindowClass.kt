/*
 * Sorts a dp width into three size classes using two thresholds.
 */
package app.friday.core.designsystem

enum class WindowClass {
    Compact,
    Medium,
    Expanded;

    companion object {
        const val MEDIUM_FROM = 600f
        const val EXPANDED_FROM = 840f

        /**
         * Example: a width of 700 gives Medium, and exactly 840 gives Expanded.
         */
        fun of(widthDp: Float): WindowClass = when {
            widthDp < MEDIUM_FROM -> Compact
            widthDp < EXPANDED_FROM -> Medium
            else -> Expanded
        }
    }
}
