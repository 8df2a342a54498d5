package app.friday.feature.screentime

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.config.BlockerConfig
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.AnimatedPalette
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.fridaySheetPanel
import app.friday.core.designsystem.pageMargin
import app.friday.domain.blocker.MonotonicSnapshot
import java.time.Instant

// Bottom-aligned sheet panel that fades and slides in with [entrance] and holds
// the header, the tabs, the selected tab's editor, a summary line and the footer.
@Composable
private fun blockSheetContent(
    wide: Boolean,
    height: Dp,
    entrance: Animatable<Float, AnimationVector1D>,
    reduced: Boolean,
    palette: AnimatedPalette,
    app: BlockSheetApp,
    config: BlockerConfig,
    onDismiss: () -> Unit,
    draftState: MutableState<BlockSheetDraft>,
    now: Instant,
    monotonic: MonotonicSnapshot,
    use24Hour: Boolean,
    clockProvider: () -> Instant,
    onSave: (BlockSheetDraft) -> Unit,
    onUnblock: () -> Unit,
) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        val containerShape = BlockSheetShape
        // Only the wide layout gets the panel decoration. The narrow sheet spans the full width.
        val panelModifier = if (wide) {
            Modifier.imePadding().fridaySheetPanel(wide = true, radius = BlockSheetRadius)
        } else {
            Modifier.fillMaxWidth()
        }
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .then(panelModifier)
                .heightIn(max = height)
                .graphicsLayer {
                    // Alpha and offset are applied in the graphics layer ahead of the background,
                    // so the ground colour moves and fades with the content.
                    alpha = entrance.value
                    // The sheet slides up by its own measured height and lands at its resting
                    // place at entrance 1. For example, a 600 px panel at entrance 0.25 sits 450
                    // px low. Under reduced motion it only fades.
                    translationY = if (reduced) 0f else size.height * (1f - entrance.value)
                }
                .background(palette.color(ColorRole.Ground), containerShape)
                // Swallows taps so they don't reach what lies behind the sheet.
                .pointerInput(Unit) {
                    detectTapGestures { }
                }
                .semantics { paneTitle = app.label }
                .windowInsetsPadding(
                    WindowInsets.safeDrawing.only(
                        WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom,
                    ),
                )
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = pageMargin, vertical = FridaySpacing.xl),
            verticalArrangement = Arrangement.spacedBy(FridaySpacing.xl),
        ) {
            BlockSheetHeader(app = app, config = config, onDismiss = onDismiss)
            // A tab switch copies the draft with only the tab changed, so values edited on the
            // other tabs survive.
            BlockTabs(draftState.value, config) { tab ->
                draftState.value = draftState.value.copy(tab = tab)
            }
            // Only the selected tab's editor is composed. Each editor hands back a whole new
            // draft, which replaces the shared state.
            when (draftState.value.tab) {
                BlockSheetTab.LockNow -> BlockNow(
                    app = app,
                    draft = draftState.value,
                    config = config,
                    now = now,
                    monotonic = monotonic,
                    use24Hour = use24Hour,
                    clockProvider = clockProvider,
                    onDraft = { draftState.value = it },
                )
                BlockSheetTab.DailyLimit -> BlockLimits(app, draftState.value, config) {
                    draftState.value = it
                }
                BlockSheetTab.Schedule -> BlockSchedule(
                    app = app,
                    draft = draftState.value,
                    config = config,
                    use24Hour = use24Hour,
                    onDraft = { draftState.value = it },
                )
            }
            // The summary is rebuilt from the current draft on every recomposition, so it follows
            // unsaved edits.
            BlockText(
                text = blockSummaryLine(app, draftState.value, config, use24Hour),
                modifier = Modifier.fillMaxWidth(),
            )
            // The save callback receives the `now` given to this composition, not a fresh reading
            // from clockProvider.
            BlockSheetFooter(
                app = app,
                draft = draftState.value,
                config = config,
                use24Hour = use24Hour,
                onClose = onDismiss,
                onSave = { saveBlockDraft(onSave, now, draftState) },
                onUnblock = onUnblock,
            )
        }
    }
}

/**
 * A zero radius keeps the wide panel's corners square, matching BlockSheetShape.
 */
private val BlockSheetRadius = 0.dp

private val BlockSheetShape = RoundedCornerShape(0.dp)
