package app.friday.feature.goals

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.stateDescription
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayFocus
import app.friday.core.designsystem.fridayIndication
import app.friday.core.designsystem.FridayTheme

/**
 * A null fill draws no circle. A null state leaves stateDescription unset, so only the description
 * is announced.
 */
@Composable
private fun RoundGlyph(
    description: String,
    fill: Color?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    state: String? = null,
    glyphOn: Boolean = false,
    glyph: @Composable (tint: Color) -> Unit,
) {
    val p = FridayTheme.palette
    // The glyph gets the full Sheet color only when glyphOn is true, and the muted one otherwise.
    val tint = p.color(if (glyphOn) ColorRole.Sheet else ColorRole.SheetMuted)
    // The focus ring is drawn outside the pill, offset by PressRing on both axes.
    Box(
        modifier = modifier.size(SaveSize).drawBehind { if (fill != null) drawCircle(fill) }.clickable(
            interactionSource = null,
            indication = fridayIndication(FridayFocus.pill, -PressRing, -PressRing, ColorRole.SheetInk),
            role = Role.Button,
            onClick = onClick,
        ).semantics { contentDescription = description; if (state != null) stateDescription = state },
        contentAlignment = Alignment.Center,
    ) { glyph(tint) }
}

@Composable
private fun SaveMark(path: String, color: Color) {
    // Parsing runs again only when the path string changes, not on every recomposition.
    val parsed = remember(path) { PathParser().parsePathString(path).toPath() }
    Canvas(Modifier.size(SaveGlyph)) {
        // Path data is authored on a 24x24 grid.
        val s = size.minDimension / 24f
        // The stroke is set inside the scale, so its 2.2 width is in grid units and grows with the
        // canvas: a 48-pixel canvas gives s = 2 and a 4.4-pixel line.
        withTransform({ scale(s, s, pivot = Offset.Zero) }) {
            drawPath(
                path = parsed, color = color,
                style = Stroke(width = 2.2f, cap = StrokeCap.Round, join = StrokeJoin.Round),
            )
        }
    }
}
