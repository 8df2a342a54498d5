package app.friday.feature.screentime

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import kotlin.math.roundToInt

// Summary header: the label and total of the screen time, with the optional
// unfold control and content slot.
private val SummaryTop = FridaySpacing.s

@Composable
private fun Summary(
    ui: ScreenTimeUi,
    fold: FoldState,
    onUnfold: () -> Unit,
    endClear: Dp = 0.dp,
    content: (@Composable () -> Unit)?,
) {
    val palette = FridayTheme.palette
    // The colors are recomputed only when the palette changes.
    val muted = remember(palette) { palette.producer(ColorRole.Muted) }
    val ink = remember(palette) { palette.producer(ColorRole.Ink) }
    val unfold = stringResource(id = R.string.st_unfold_chart)
    // Only the compact state can be tapped to unfold the chart.
    val unfoldClick = if (fold.isCompact) {
        Modifier.clickable(
            onClickLabel = unfold,
            role = Role.Button,
            onClick = onUnfold,
        )
    } else {
        Modifier
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = SummaryTop)
            .then(unfoldClick),
        horizontalArrangement = Arrangement.spacedBy(FridaySpacing.m),
        verticalAlignment = Alignment.Bottom,
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(end = endClear),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            StText(state = ui.label, style = FridayType.bodySmall, color = muted)
            // The progress is read inside the measure block rather than during composition, so
            // each measure pass uses its current value. The block is rebuilt only when fold
            // changes.
            val shrinkLayout: MeasureScope.(Measurable, Constraints) -> MeasureResult = remember(fold) {
                { measurable, constraints ->
                    val placeable = measurable.measure(constraints)
                    // The headline shrinks to 5/7 of its size as the chart folds.
                    val scale = fold.progress.value * (5f / 7f - 1f) + 1f
                    // The reported height is the scaled one, so the row really shrinks. At
                    // progress 1 a 70px headline reports 50px; at progress 0 it keeps 70px. The
                    // width stays unscaled.
                    val scaledHeight = (placeable.height * scale).roundToInt()
                    layout(placeable.width, scaledHeight) {
                        placeable.placeWithLayer(
                            x = 0,
                            y = scaledHeight - placeable.height,
                        ) {
                            this.scaleX = scale
                            this.scaleY = scale
                            // Scale anchors bottom-left so the line keeps its baseline side.
                            this.transformOrigin = TransformOrigin(0f, 1f)
                        }
                    }
                }
            }
            StText(
                state = ui.total,
                style = FridayType.headline,
                color = ink,
                modifier = Modifier
                    .padding(top = FridaySpacing.xs)
                    .layout(shrinkLayout),
            )
        }
        // The content has no weight, so it is measured first and the column above takes the
        // remaining width.
        content?.invoke()
    }
}
