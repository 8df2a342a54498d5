package app.friday.feature.notebook

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme

/**
 * Outline is centred on y = 0 and inset by half the stroke on every side, so the stroked line
 * stays inside ClipWidth by ClipHeight. Radius is half the width, so both ends are semicircles.
 */
private fun Density.clipPath(): Path {
    val stroke = ClipStroke.toPx()
    val left = ClipInset.toPx() + stroke / 2
    val right = ClipInset.toPx() + ClipWidth.toPx() - stroke / 2
    val top = -ClipHeight.toPx() / 2 + stroke / 2
    val bottom = ClipHeight.toPx() / 2 - stroke / 2
    val radius = (right - left) / 2

    return Path().apply {
        // Path runs from 135° round the top to 45° on the bottom circle, leaving the bottom
        // quarter between those angles open.
        arcTo(Rect(left, bottom - radius * 2, right, bottom), startAngleDegrees = 135f, sweepAngleDegrees = 45f, forceMoveTo = true)
        lineTo(left, top + radius)
        arcTo(Rect(left, top, right, top + radius * 2), startAngleDegrees = 180f, sweepAngleDegrees = 180f, forceMoveTo = false)
        lineTo(right, bottom - radius)
        arcTo(Rect(left, bottom - radius * 2, right, bottom), startAngleDegrees = 0f, sweepAngleDegrees = 45f, forceMoveTo = false)
    }
}

@Composable
private fun Reader(
    text: String,
    onWrite: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    val lineHeight = with(LocalDensity.current) { PageStyle.lineHeight.toPx() }

    val prompt = stringResource(R.string.notebook_write_hint)
    // Remembered on palette and lineHeight so drawBehind gets the same lambda until either
    // changes.
    val rules: DrawScope.() -> Unit = remember(palette, lineHeight) {
        {
            // Ruled lines, one per text line, starting 8.dp below the top and inset by Side.
            val rule = palette.color(ColorRole.Muted).copy(alpha = 0.18f)
            val phase = 8.dp.toPx()
            // First rule sits one lineHeight below the 8.dp top padding, under the first text
            // line. With phase 8px and lineHeight 24px, rules fall at 32, 56, 80 and so on.
            var y = phase + lineHeight
            while (y < size.height) {
                drawLine(rule, Offset(Side.toPx(), y), Offset(size.width - Side.toPx(), y), strokeWidth = 1.dp.toPx())
                y += lineHeight
            }
        }
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 240.dp)
            .clickable(onClickLabel = prompt, role = Role.Button, onClick = onWrite)
            .drawBehind(rules)
            .padding(start = Side, top = 8.dp, end = Side, bottom = 24.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Whitespace-only text counts as empty and shows the prompt.
        if (text.isBlank()) {
            val color = remember(palette) { ColorProducer { palette.color(ColorRole.Muted) } }
            BasicText(prompt, style = PageStyle, color = color)
        } else {
            val marked = PageMarks.reading(text)
            val ink = remember(palette) { ColorProducer { palette.color(ColorRole.Ink) } }
            BasicText(marked, style = PageStyle, color = ink)
        }
    }
}
