package app.friday.feature.screentime

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.hideFromAccessibility
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import kotlin.math.roundToInt

/** The gap left in place of the chart once it is fully folded. */
private val WrapGapCompact: Dp = 10.dp

/**
 * Shrinks the chart card out of layout as the fold progresses, fading it out and
 * easing the gap it leaves from [openGap] to [WrapGapCompact].
 */
@Composable
private fun ChartFold(
    fold: FoldState,
    openGap: Dp,
    content: @Composable () -> Unit,
) {
    Box(
        modifier =
            Modifier
                .layout { measurable, constraints ->
                    val placeable = measurable.measure(constraints)
                    // Reading progress here, in the layout block, means a fold change only re-runs
                    // measure and placement, not recomposition.
                    val progress = fold.progress.value
                    val gap = lerp(openGap, WrapGapCompact, progress).toPx()
                    // Example: a 200 px card at progress 0.25 with a 12 px gap is 200 × 0.75 + 12
                    // = 162 px tall.
                    val height = (placeable.height * (1f - progress) + gap).roundToInt()
                    layout(placeable.width, height) {
                        // The card keeps its full measured size, so what extends past the shrunken
                        // height is cut by clipToBounds.
                        placeable.placeWithLayer(0, 0) {
                            // Fade out as the card folds away.
                            alpha = 1f - progress
                        }
                    }
                }
                .clipToBounds()
                .semantics { if (fold.isCompact) hideFromAccessibility() },
    ) {
        content()
    }
}

/** The header over the two lists: all apps and blocked. */
@Composable
private fun ListHeader(
    ui: ScreenTimeUi,
    blocked: Boolean,
    onSelect: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // An empty label falls back to the string resource.
    val allApps =
        ui.allAppsLabel.ifEmpty { stringResource(R.string.st_all_apps) }
    val tabs = remember(allApps, ui.blockedLabel) { TabList(listOf(allApps, ui.blockedLabel)) }
    // Index 1 means blocked, so this must match the tab order above.
    val select = remember(onSelect) { { index: Int -> onSelect(index == 1) } }
    ListTabs(tabs, if (blocked) 1 else 0, select, modifier)
}
