package app.friday.feature.hub

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.style.TextOverflow
import app.friday.core.designsystem.FridayType

@Composable
private fun HeroText(
    line: String,
    under: String?,
    ink: Color,
    mist: Color? = null,
    painted: Boolean = false,
) {
    Column(
        Modifier
            .then(
                if (mist != null) {
                    // This sits before the padding modifier, so the mist also covers the start and
                    // top insets, not just the text.
                    Modifier.drawBehind { drawMist(mist, MistFade.toPx()) }
                } else {
                    Modifier
                },
            )
            .padding(start = HeroTextStart, top = HeroTextTop),
    ) {
        BasicText(
            text = line,
            style = FridayType.title.copy(color = ink),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
        if (under != null) {
            // The second line keeps the ink, dimmed to 85% unless the hero is painted.
            BasicText(
                text = under,
                style = FridayType.bodySmall.copy(color = if (painted) ink else ink.copy(alpha = 0.85f)),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
    }
}

/**
 * Paints a solid [color] band over the whole area (widened by 4096px to the right), then a
 * vertical fade from [color] to transparent over [fade] pixels below it.
 */
private fun DrawScope.drawMist(
    color: Color,
    fade: Float,
) {
    // For example, a width of 360 gives a 4456px band starting at x = 0.
    val wide = size.width + 4096f
    val h = size.height
    drawRect(color, size = Size(wide, h))
    // The fade starts at the bottom edge and is placed below the measured area, so it spills
    // outside the column's bounds. With a height of 200 and a fade of 48, it spans y 200 to 248.
    drawRect(
        brush = Brush.verticalGradient(
            listOf(color, color.copy(alpha = 0f)),
            startY = h,
            endY = h + fade,
        ),
        topLeft = Offset(0f, h),
        size = Size(wide, fade),
    )
}
