package app.friday.core.character

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.text.TextLayoutResult

/**
 * Flat effects painted on top of the character: the sparkle star path, the
 * sleeping "z" letters, and a single drag hint. Each text is a fully-measured
 * [TextLayoutResult] rather than a raw string so consumers just draw it,
 * never measure.
 */
internal class Effects(
    val sparkPath: Path,
    val z: List<TextLayoutResult>,
    val hint: TextLayoutResult,
)
