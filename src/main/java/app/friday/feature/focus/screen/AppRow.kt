package app.friday.feature.focus.screen

/** A launchable app: the label to draw in a row and the package to open. */
data class AppRow(val packageName: String, val label: String) {
    /**
     * Prints only the type name, never the package name or label.
     */
    override fun toString(): String = "AppRow"
}
