package app.friday.feature.home

/** The test tags of the dock's app words, keyed by label. */
object DockTags {
    /**
     * Built from the label alone, so apps with equal labels share a tag.
     */
    fun app(label: String) = "dockApp:$label"
}
