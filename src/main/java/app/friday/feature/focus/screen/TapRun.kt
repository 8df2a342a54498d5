package app.friday.feature.focus.screen

/** A tappable run — a contiguous span of one kind, on one line. */
data class TapRun(val kind: WordKind, val line: Int, val from: Float, val to: Float)
