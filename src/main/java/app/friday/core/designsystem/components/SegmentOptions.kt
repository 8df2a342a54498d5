package app.friday.core.designsystem.components

/** The options laid across a segmented selector: a label and an optional description each. */
class SegmentOptions(
    val labels: List<String>,
    val descriptions: List<String?> = labels.map { null },
) {
    // The default gives one null per label; mismatched explicit lists throw
    // IllegalArgumentException.
    init {
        require(labels.size == descriptions.size) { "Each segment needs a description slot (null for none)" }
    }
}
