package app.friday.feature.screentime

import android.os.SystemClock
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.AnimatedPalette
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.pageMargin
import java.time.LocalDate
import kotlin.comparisons.maxOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Side inset for the header, setup card, summary and chart. */
private val SideInset = pageMargin
private val ChartTop = FridaySpacing.m

/** The backdrop fill: the painted sky, or the palette tint when nothing is painted. */
private fun DrawScope.drawSky(frame: PaintedFrame?, palette: AnimatedPalette) {
    drawRect(color = skyOr(frame, palette.color(ColorRole.Tint)))
}

/** Header, hoisted setup card (above the Summary), and the foldable stage. */
@Composable
private fun Scene(
    ui: ScreenTimeUi,
    onBack: () -> Unit,
    onMode: (RangeMode) -> Unit,
    headRoom: Dp?,
    onSetup: () -> Unit,
    onDeferSetup: () -> Unit,
    frame: PaintedFrame?,
    twoColumns: Boolean,
    content: @Composable () -> Unit,
    fold: FoldState,
    scope: CoroutineScope,
    listState: LazyListState,
    onSelectDay: (LocalDate) -> Unit,
) {
    Header(ui.mode, !ui.noAccess, onBack, onMode)
    if (ui.setupCardVisible) {
        Box(Modifier.padding(horizontal = SideInset), contentAlignment = Alignment.TopStart) {
            BlockingSetupCard(ui, onSetup, onDeferSetup, frame != null)
        }
    }
    // The column is at least as tall as the head room.
    Column(
        Modifier.fillMaxWidth().heightIn(min = headRoom ?: 0.dp).padding(horizontal = SideInset),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        if (!ui.noAccess && !twoColumns) {
            // Keyed on fold, scope and listState, so the same lambda instance survives
            // recompositions until one of them changes.
            val onRetap = remember(fold, scope, listState) {
                {
                    // Unfolds first, stamped with the current uptime, then jumps the list back to
                    // its first item; scrollToItem suspends, so it runs in scope.
                    fold.unfold(scope, SystemClock.uptimeMillis(), true)
                    scope.launch { listState.scrollToItem(0) }
                    // Ending with Unit keeps the lambda typed () -> Unit instead of returning the
                    // Job from launch.
                    Unit
                }
            }
            // With no painted frame the clearance passed is 0.dp.
            Summary(
                ui,
                fold,
                onRetap,
                frame?.clear ?: 0.dp,
                // Without a painted frame the summary hosts the content itself.
                if (frame == null) content else null,
            )
        }
        // The chart stage is always composed; the chart shows only in a single column with access.
        ChartFold(fold, maxOf(WrapGapOpen, headRoom ?: 0.dp)) {
            // Same gate as the Summary above, so the chart and the summary always appear together.
            if (!ui.noAccess && !twoColumns) {
                UsageChart(
                    ui,
                    onSelectDay,
                    Modifier.padding(top = ChartTop),
                )
            }
        }
    }
}
