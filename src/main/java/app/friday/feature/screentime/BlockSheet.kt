package app.friday.feature.screentime

import android.animation.ValueAnimator
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.friday.core.config.BlockerConfig
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.components.IconButton
import app.friday.core.designsystem.components.iconButtonGlyphSize
import app.friday.core.designsystem.currentWindow
import app.friday.domain.blocker.BlockRule
import app.friday.domain.blocker.MonotonicSnapshot
import java.time.Instant

private val BlockSheetRadius = 26.dp
private val BlockSheetShape = RoundedCornerShape(BlockSheetRadius, BlockSheetRadius)
private val BlockSheetEase = CubicBezierEasing(0.30f, 0.90f, 0.30f, 1.00f)
private const val SCRIM_ALPHA = 0.25f

/**
 * Places the content offset by CloseNudgeX horizontally and by -CloseNudgeY vertically, and grows
 * the measured size by the same amounts so the shifted content stays inside its own bounds.
 */
private fun Modifier.closeNudge() = this.layout { measurable, constraints ->
    val placeable = measurable.measure(constraints)
    val shiftX = CloseNudgeX.roundToPx()
    val shiftY = CloseNudgeY.roundToPx()
    // The height only grows because shiftY is negative; a positive CloseNudgeY would shrink the
    // bounds and place the content above its own top edge.
    layout(placeable.width + shiftX, placeable.height - shiftY) {
        placeable.place(shiftX, -shiftY)
    }
}

/**
 * Half the gap between the touch target and the glyph; with a 48.dp target and a 24.dp glyph the
 * glyph shifts 12.dp to the end.
 */
private val CloseNudgeX = (FridayDimens.touchTargetMin - iconButtonGlyphSize) / 2
/**
 * Always negative: with a 48.dp touch target this is -10.dp, so closeNudge() moves the close glyph
 * down by 10.dp.
 */
private val CloseNudgeY = -(FridayDimens.touchTargetMin - 28.dp) / 2 // negative

// Scrim colour used behind painted sheets.
private val PaintedScrim = Color(0x8C03100A)

@Composable
fun BlockSheet(
    app: BlockSheetApp,
    config: BlockerConfig,
    now: Instant,
    monotonic: MonotonicSnapshot,
    use24Hour: Boolean,
    onDismiss: () -> Unit,
    onSave: (BlockRule) -> Unit,
    onUnblock: () -> Unit,
    modifier: Modifier = Modifier,
    clockProvider: () -> Pair<Instant, MonotonicSnapshot> = { now to monotonic },
    painted: Boolean = false,
) {
    // The draft is re-seeded only when the target app or its original rule changes.
    var draft by remember(app.packageName, app.originalRule) {
        // Keyed on the app and its original rule only, so later values of now do not rebuild the
        // draft or discard edits.
        mutableStateOf(BlockSheetDraft.create(app, config, now))
    }
    val p = FridayTheme.palette
    val wide = currentWindow.kind.wide
    val density = LocalDensity.current
    // Wide windows take 90% of the window container height instead of 90% of the incoming
    // constraints.
    val height = with(density) { LocalWindowInfo.current.containerSize.height.toDp() } * 0.9f

    val entrance = remember { Animatable(0f) }
    // False when the system animator duration scale is zero, which picks the reduced duration for
    // the same slide.
    val reduced = !ValueAnimator.areAnimatorsEnabled()
    // Keyed on Unit, so the entrance plays once per entry; later changes to reduced or config do
    // not restart it.
    LaunchedEffect(Unit) {
        entrance.animateTo(
            1f,
            tween(
                if (reduced) config.motion.reducedFadeMs else config.motion.sheetSlideMs,
                easing = BlockSheetEase,
            ),
        )
    }

    // Back closes the sheet.
    BackHandler(onBack = onDismiss)

    // With decorFitsSystemWindows off, the content draws under the status bar, so the backdrop and
    // close button add the status bar inset themselves.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
    ) {
        Box(Modifier.fillMaxSize()) {
            // graphicsLayer comes before clickable so the hit area moves with the slide, and the
            // empty click handler consumes taps on the sheet.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .then(if (wide) Modifier.height(height) else Modifier.fillMaxHeight(0.9f))
                    .graphicsLayer { translationY = (1f - entrance.value) * size.height }
                    .clickable(
                        indication = null,
                        interactionSource = remember { MutableInteractionSource() },
                    ) { /* swallow */ }
                    .shadow(elevation = 16.dp, shape = BlockSheetShape, clip = false)
                    .clip(BlockSheetShape)
                    .background(if (painted) p.surface else p.surfaceTransparent),
            ) { }

            // Backdrop behind the close glyph, built from side-by-side and stacked blocks at the top end.
            val glyphCenterX = 10.dp
            // With a 24.dp glyph this is 22.dp, the end edge of the glyph measured from the start.
            val glyphRight = glyphCenterX + iconButtonGlyphSize / 2
            // The dark and surface blocks meet at half the touch target height below the inset.
            val seamBottom = FridayDimens.touchTargetMin / 2
            Row(Modifier.align(Alignment.TopEnd)) {
                Box(
                    Modifier
                        .windowInsetsPadding(WindowInsets.statusBars)
                        .size(width = glyphRight, height = seamBottom)
                        .background(Color(0xFF010105)),
                )
                Box(
                    Modifier
                        .size(width = FridayDimens.touchTargetMin - glyphRight, height = seamBottom)
                        .background(p.surface),
                )
            }
            Column(Modifier.align(Alignment.TopEnd)) {
                Spacer(
                    Modifier
                        .windowInsetsTopHeight(WindowInsets.statusBars)
                        .width(glyphRight)
                        .height(FridayDimens.touchTargetMin / 2)
                        .background(Color(0xFF010105)),
                )
                Box(
                    Modifier
                        .size(width = glyphRight, height = FridayDimens.touchTargetMin - seamBottom)
                        .background(p.surface),
                )
            }
            IconButton(
                onClick = onDismiss,
                icon = FridayIcon("close"),
                contentDescription = "Close",
                tint = p.text,
                modifier = Modifier.align(Alignment.TopEnd).windowInsetsPadding(WindowInsets.statusBars)
                    .closeNudge().semantics { contentDescription = "Close" },
            )
        }
    }
}
