package app.friday.feature.screentime

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayWide
import app.friday.core.designsystem.pageMargin

private val HillTop = 0.dp
private val SummaryBelowCrest = 0.dp
private val ListTop = 0.dp
/** Gap above the usage chart. */
private val ChartTop = FridaySpacing.m

/**
 * Header, summary and empty text share this inset, so their edges line up with the page margin.
 */
private val SideInset = pageMargin

/** Width of the left (summary + chart) column in the two-column layout. */
internal val SummaryColumn: Dp = 0.dp

@Composable
private fun BoxScope.ScreenTimeBodyContent(
    ui: ScreenTimeUi,
    onOpenSettings: () -> Unit,
    twoColumns: Boolean,
    wideCrest: Boolean,
    fold: FoldState,
    frame: PaintedFrame?,
    content: (@Composable () -> Unit)?,
    onSelectDay: (Int) -> Unit,
    blockedOnly: MutableState<Boolean>,
    visibleUi: ScreenTimeUi,
    listState: LazyListState,
    onToggleRow: (String) -> Unit,
    endInset: Dp,
    connection: NestedScrollConnection,
    onBlock: (String) -> Unit,
) {
    // Without access, the card replaces the whole body, so no header or list is composed.
    if (ui.noAccess) {
        NoAccessCard(onOpenSettings, Modifier.padding(top = HillTop))
    } else {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.spacedBy(FridayWide.paneGap),
            verticalAlignment = Alignment.Top,
        ) {
            // Left column in the two-column layout: summary and chart.
            if (twoColumns) {
                // fillMaxHeight bounds this column to the row's height, so verticalScroll scrolls
                // the summary and chart on their own, apart from the app list.
                Column(
                    modifier = Modifier
                        .width(SummaryColumn)
                        .fillMaxHeight()
                        .verticalScroll(rememberScrollState())
                        .padding(start = SideInset, top = SummaryBelowCrest),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Summary(
                        ui, fold, onUnfold = {},
                        // the content goes into the summary only when there is no painted frame
                        content = if (frame == null) content else null,
                    )
                    UsageChart(ui, onSelectDay, Modifier.padding(top = ChartTop))
                }
            }
            // Header and app list.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(top = if (wideCrest) SummaryBelowCrest else HillTop),
            ) {
                // The header gets the full ui while the list below gets visibleUi. Its toggle
                // writes straight into the caller-owned blockedOnly state.
                ListHeader(
                    ui = ui,
                    blocked = blockedOnly.value,
                    onSelect = { blockedOnly.value = it },
                    modifier = Modifier.padding(horizontal = SideInset),
                )

                // The list still follows and keeps its weight, so this text sits between the
                // header and an empty list rather than taking its place.
                if (blockedOnly.value && visibleUi.empty) {
                    // Shown when the blocked filter leaves nothing to list.
                    BlockText(
                        ui.blockedEmptyLabel,
                        Modifier.padding(horizontal = SideInset, vertical = FridaySpacing.l),
                    )
                }

                // weight(1f) gives the list whatever height the header and empty text leave.
                // Without it the list would have no bounded height to scroll in.
                AppList(
                    ui = visibleUi,
                    listState = listState,
                    onToggleRow = onToggleRow,
                    endInset = endInset,
                    nestedScroll = connection,
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = FridayDimens.rowInsetFromHillEdge)
                        .padding(top = ListTop),
                    onBlock = onBlock,
                )
            }
        }
    }
}
