package app.friday.feature.home

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import kotlin.math.roundToInt

/** The text call Home uses: ellipsized, with ink supplied as a [ColorProducer]. */
@Composable
fun HomeText(
    text: String,
    style: TextStyle,
    color: ColorProducer,
    modifier: Modifier = Modifier,
    maxLines: Int = 1,
) {
    BasicText(
        text = text,
        modifier = modifier,
        style = style,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis,
        color = color,
    )
}

/**
 * Gives a line of text a fixed box: the sp [lineHeight] becomes the box height and the
 * measured text is placed vertically centered in it.
 */
fun Modifier.lineBox(lineHeight: TextUnit): Modifier {
    // Only sp converts to pixels here. An em height would fail later, inside layout.
    require(lineHeight.isSp) { "lineBox needs an sp line height" }
    return this.layout { measurable, constraints ->
        val placeable = measurable.measure(constraints.copy(minHeight = 0))
        val lineHeightPx = lineHeight.roundToPx()
        layout(placeable.width, lineHeightPx) {
            // Offset is half the spare height: a 24px box with 20px text gives 2. Taller text gets
            // a negative offset and spills over both edges equally.
            placeable.place(0, ((lineHeightPx - placeable.height) / 2f).roundToInt())
        }
    }
}
