package app.friday.feature.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayTheme

private val HeaderInset = FridayDimens.rowPaddingX

/** Empty-state row: dashed circle, "no todos" title and an add-task hint. */
@Composable
private fun NoTodosRow() {
    val palette     = FridayTheme.palette
    // Keyed on palette so the producer runs again only when the palette changes.
    val mutedColor  = remember(palette) { palette.producer(ColorRole.Muted) }
    val inkColor    = remember(palette) { palette.producer(ColorRole.Ink) }
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(min = 2 * HomeDimens.sheetHeaderHeight)
                .padding(horizontal = HeaderInset),
        horizontalArrangement = Arrangement.spacedBy(HomeDimens.bareGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        DashedCircle()
        HomeText(
            text = stringResource(R.string.sheet_no_todos),
            style = SemiBoldRow,
            color = inkColor,
        )
        HomeText(
            text = stringResource(R.string.sheet_add_task),
            style = SmallRow,
            color = mutedColor,
        )
    }
}

/**
 * Dashed circle drawn behind a spacer with a dash path effect. The muted
 * color is read from the palette at draw time.
 */
@Composable
private fun DashedCircle(modifier: Modifier = Modifier) {
    val palette   = FridayTheme.palette
    val strokeW   = 1.6f.dp
    val dash      = 3f.dp
    val radius    = 8.6f.dp
    Spacer(
        modifier =
            modifier
                .size(HomeDimens.bareIcon)
                .drawBehind {
                    // The color is looked up when drawing, not remembered, so the circle follows
                    // the palette captured at this composition.
                    val paint = palette.color(ColorRole.Muted)
                    val sw = strokeW.toPx()
                    // Equal 3dp dashes and 3dp gaps.
                    val intervals = floatArrayOf(dash.toPx(), dash.toPx())
                    // The circle is centred in the spacer. Its outer edge sits at 8.6 + 0.8 =
                    // 9.4dp from the centre, and drawBehind does not clip it.
                    drawCircle(
                        color  = paint,
                        radius = radius.toPx(),
                        style  = Stroke(width = sw, pathEffect = PathEffect.dashPathEffect(intervals)),
                    )
                },
    )
}
