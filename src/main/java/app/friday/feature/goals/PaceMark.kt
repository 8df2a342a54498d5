package app.friday.feature.goals

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke

/** The expected-position mark: its triangle, stroke and placed label. */
internal class PaceMark(
    val triangle: Path,
    val stroke: Stroke,
    val label: Placed,
)
