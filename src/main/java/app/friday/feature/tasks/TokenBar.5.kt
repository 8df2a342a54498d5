package app.friday.feature.tasks

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme

/**
 * The sheet's top chrome: a horizontally scrolling token row with [end] pinned
 * after it.
 */
@Composable
fun TokenBar(
    end: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    scroll: ScrollState = rememberScrollState(),
    tokens: @Composable RowScope.() -> Unit,
) {
    val palette = FridayTheme.palette

    Row(
        modifier =
            modifier
                .fillMaxWidth()
                // A hairline rule along the top edge.
                .drawBehind {
                    val rule = RuleWidth.toPx()
                    drawRect(palette.color(ColorRole.SheetFaint), size = Size(size.width, rule))
                }
                .padding(
                    // Offsets the inner row's horizontal padding so the first token
                    // starts at BarStart.
                    start = BarStart - OpenGap - OpenRing,
                    // Clears the rule.
                    top = BarTop + RuleWidth,
                    end = BarEnd,
                    bottom = BarBottom,
                ),
        horizontalArrangement = Arrangement.spacedBy(TokenGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) measures this row after end(), so end() keeps its width and the tokens take
        // the rest.
        Row(
            modifier =
                Modifier
                    .weight(1f)
                    // Isolate the tokens so the DstIn fade composites within this group
                    // instead of erasing the screen behind it.
                    .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                    // Fade to transparent at whichever edges still hide tokens.
                    .drawWithContent {
                        // Content must be drawn first: DstIn keeps only what is already in the
                        // layer, scaling its alpha by the gradient's.
                        drawContent()

                        // Scroll state is read during drawing, so a scroll redraws the fade
                        // without recomposing.
                        if (scroll.canScrollForward) {
                            // The gradient spans the whole layer, so the last 12% fades out; on a
                            // 300px row the fade starts at 264px.
                            drawRect(
                                brush =
                                    Brush.horizontalGradient(
                                        0.88f to Color.Black,
                                        1f to Color.Transparent,
                                    ),
                                blendMode = BlendMode.DstIn,
                            )
                        }
                        // Both masks can apply at once; their alphas multiply, so each edge fades
                        // on its own.
                        if (scroll.canScrollBackward) {
                            drawRect(
                                brush =
                                    Brush.horizontalGradient(
                                        0f to Color.Transparent,
                                        0.12f to Color.Black,
                                    ),
                                blendMode = BlendMode.DstIn,
                            )
                        }
                    }
                    .horizontalScroll(scroll)
                    .padding(horizontal = OpenGap + OpenRing, vertical = TokenRowY),
            horizontalArrangement = Arrangement.spacedBy(TokenGap),
            verticalAlignment = Alignment.CenterVertically,
        ) { tokens() }

        // Outside the scrolling row, so it stays pinned at the right.
        end()
    }
}
