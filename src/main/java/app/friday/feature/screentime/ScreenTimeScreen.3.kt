package app.friday.feature.screentime

import android.os.SystemClock
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.friday.core.character.CharacterState
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.ScenePalette
import app.friday.core.designsystem.currentWindow
import app.friday.feature.tasks.PageLook
import app.friday.feature.tasks.skyAcross

/** Space kept below the list, on top of the navigation bar inset. */
private val EndSpace = 24.dp

/**
 * Every method keeps its default, so nested scrolling consumes nothing and never drives the fold.
 */
private val NoFold = object : NestedScrollConnection {}

// -----------------------------------------------------------------------------

@Composable
private fun ScreenTimeBody(
    ui: ScreenTimeUi,
    fold: FoldState,
    onBack: () -> Unit,
    onMode: (RangeMode) -> Unit,
    onSelectDay: (Int) -> Unit,
    onToggleRow: (String) -> Unit,
    onOpenSettings: () -> Unit,
    twoColumns: Boolean,
    onBlock: (String) -> Unit,
    onSetup: () -> Unit,
    onDeferSetup: () -> Unit,
    look: PageLook?,
    character: CharacterState?,
    content: @Composable () -> Unit,
) {
    val palette = FridayTheme.palette
    val frame = character?.let { rememberPaintedFrame(look, it) }
    // Null when there is no character, because there is then no painted frame to measure.
    val headRoom = frame?.headRoom(rememberPageWidth())
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // View-local "blocked only" toggle; [visibleUi] then keeps only the rows
    // that Friday blocks.
    val blockedOnly = remember { mutableStateOf(false) }
    // Both used and unused rows are filtered; the header below still gets the unfiltered ui.
    val visibleUi = if (blockedOnly.value) {
        ui.copy(
            used = ui.used.filter { it.blocked },
            unused = ui.unused.filter { it.blocked },
        )
    } else {
        ui
    }

    val density = LocalDensity.current
    // Two columns never fold: clear any fold as soon as the layout switches to them.
    LaunchedEffect(twoColumns) { if (twoColumns) fold.snapTo(false) }
    // Rebuilt whenever a key changes, so the fold connection never keeps an old list state,
    // density or scope.
    val connection = remember(twoColumns, fold, listState, density, scope) {
        if (twoColumns) NoFold else foldConnection(fold, listState, density, scope)
    }
    // Two columns always take the wide crest; otherwise a painted frame follows
    // the window kind.
    val wideCrest = when {
        twoColumns -> true
        frame != null -> currentWindow.kind.wide
        else -> false
    }
    // Bottom space: the navigation bar inset plus [EndSpace].
    val endInset = with(density) {
        // getBottom gives pixels. At density 2, a 48 px bar becomes 24 dp, plus 24 dp of EndSpace,
        // so 48 dp in all.
        WindowInsets.navigationBars.getBottom(this).toDp() + EndSpace
    }

    // A mode change rebuilds the list: scroll back to the top and unfold. Matched
    // against a snapshot so the first composition doesn't count as a change.
    val shownMode = remember {
        mutableStateOf(ui.mode)
    }
    LaunchedEffect(ui.mode) {
        if (shownMode.value != ui.mode) {
            // Updated before the suspending calls. If a newer mode cancels this effect, the next
            // run then compares against this mode.
            shownMode.value = ui.mode

            listState.scrollToItem(0)
            // scrollToItem suspends, so the animated unfold starts only once the list sits at the
            // top.
            fold.unfold(this, SystemClock.uptimeMillis(), animated = true)
        }
    }

    ExpandedRowIntoView(ui = ui, listState = listState)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .drawBehind { frame.paint(this, palette) }
            // The frame's edge, or else the tint, fills the sky behind the status bar.
            .skyAcross(frame?.edge) { frame.skyOr(palette.color(ColorRole.Tint)) }
            .windowInsetsPadding(WindowInsets.statusBars),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Header and sheet each take their own palette from the painted look.
        ScenePalette(frame?.look?.palettes?.header) {
            ScreenTimeHeaderContent(ui, onBack, onMode, headRoom, onSetup, onDeferSetup, frame, twoColumns, content, fold, scope, listState, onSelectDay)
        }
        val list: @Composable BoxScope.() -> Unit = {
            ScreenTimeListContent(ui, onOpenSettings, twoColumns, wideCrest, fold, frame, content, onSelectDay, blockedOnly, visibleUi, listState, onToggleRow, endInset, connection, onBlock, this)
        }
        ScenePalette(frame?.look?.palettes?.sheet) {
            ScreenTimeSheetContent(frame, this, list)
        }
    }
}
