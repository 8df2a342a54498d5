package app.friday.feature.goals

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.TextLayoutResult

/** One text layout placed at an offset. */
internal class Placed(val layout: TextLayoutResult, val at: Offset)
