package app.friday.feature.screentime

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.unit.dp
import app.friday.core.character.CharacterState
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayBody
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayWide
import app.friday.core.designsystem.WindowKind
import app.friday.core.designsystem.currentWindow
import app.friday.core.designsystem.pageMargin
import app.friday.feature.tasks.PageLook

private val SideInset = pageMargin

private val SummaryTop = FridaySpacing.s
private val ChartTop = FridaySpacing.m
private val EndSpace = 26.dp

private const val PULL_UNFOLDS_DP = 16f

private const val SCROLL_FOLDS_PX = 6f

private val SummaryBelowCrest = 72.dp

private val SetupCorner = FridaySpacing.l
private val SetupInset = FridaySpacing.l
private val SetupGap = FridaySpacing.s

/**
 * 5/7 ≈ 0.714, so a 28 unit size shrinks to 20.
 */
private const val COMPACT_SCALE = 5f / 7f
private val WrapGapOpen = 16.dp
private val WrapGapCompact = 12.dp

private val HillTop = 30.dp
private val ListTop = FridaySpacing.xs

private const val DETAIL_ROOM_PX = 380

private const val DRAG_FOLDS_DP = 14f

private val SummaryColumn = FridayWide.card

/** A connection that consumes nothing: all scroll and fling pass straight through. */
private val NoFold = object : NestedScrollConnection {}

@Composable
fun ScreenTimeScreen(
    ui: ScreenTimeUi,
    fold: FoldState,
    onBack: () -> Unit,
    onMode: (RangeMode) -> Unit,
    onSelectDay: (Int) -> Unit,
    onToggleRow: (String) -> Unit,
    onOpenSettings: () -> Unit,
    modifier: Modifier = Modifier,
    onBlock: (String) -> Unit = {},
    onSetup: () -> Unit = {},
    onDeferSetup: () -> Unit = {},
    look: PageLook? = null,
    character: CharacterState? = null,
    content: (@Composable () -> Unit)? = null,
) {
    val palette = FridayTheme.palette
    // Both conditions must hold. A wide landscape window still uses one column if ScreenTimeLayout
    // rejects its width.
    val twoColumns =
        currentWindow.kind == WindowKind.LandscapeWide &&
            ScreenTimeLayout.twoColumns(currentWindow.width)
    // The page paints its own ground: the scene's sky when a rim is drawn, otherwise the palette tint.
    val p0 = look?.art?.current
    // A rim exists only when both look and its current art are present. A look without current art
    // is treated like no look at all.
    val rim = if (look != null && p0 != null) look.rim(p0) else null
    val painted = rim != null
    // Keyed on look, painted and palette only, so the same lambda survives recompositions and
    // drawBehind is not handed a new one each time. The sky colour is read inside it, so each draw
    // pass picks up the current value.
    val paint = remember(look, painted, palette) {
        { scope: DrawScope ->
            val sky =
                when {
                    // Falls back to the Tint colour when art is missing or sky() returns null, so
                    // the ground is always filled.
                    look != null && painted -> look.art?.sky() ?: palette.color(ColorRole.Tint)
                    else -> palette.color(ColorRole.Tint)
                }
            scope.drawRect(sky)
        }
    }
    Box(modifier = modifier.fillMaxSize().drawBehind(paint), contentAlignment = Alignment.TopStart) {
        FridayBody(
            gutter = if (twoColumns) FridayWide.twoColumns else FridayWide.oneColumn,
        ) {
            ScreenTimeBody(
                ui = ui,
                fold = fold,
                onBack = onBack,
                onMode = onMode,
                onSelectDay = onSelectDay,
                onToggleRow = onToggleRow,
                onOpenSettings = onOpenSettings,
                twoColumns = twoColumns,
                onBlock = onBlock,
                onSetup = onSetup,
                onDeferSetup = onDeferSetup,
                look = look,
                character = character,
                content = content,
            )
        }
    }
}
