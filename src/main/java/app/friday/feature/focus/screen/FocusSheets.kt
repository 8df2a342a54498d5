package app.friday.feature.focus.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.FridayWide
import app.friday.core.designsystem.currentWindow
import app.friday.core.designsystem.focusTrap
import app.friday.core.designsystem.rememberFocusTrap

private const val HANDLE_ALPHA = 0.47f

private val PanelEnd: Dp = Dp(24f)

private val JustRowWide: Dp = Dp(100f)

private val FADE: Dp = Dp(32f)

private const val LABEL_COUNT_FROM = 50

private const val LABEL_MAX = 60

private const val RING_ALPHA = 0.667f

private const val RULE_PICKED = 0.784f

@Composable
internal fun Scrim(look: FocusLook, onClose: () -> Unit) {
    // Remembered so recomposition keeps one source; with no indication, tapping the scrim shows no
    // ripple.
    val source = remember { MutableInteractionSource() }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(look.veil.copy(alpha = look.alpha.scrim))
            // A scrim is a dismiss target, not a control — it's never entered from traversal.
            .focusProperties { canFocus = false }
            .clickable(interactionSource = source, indication = null, onClick = onClose),
    )
}

@Composable
internal fun Sheet(
    look: FocusLook,
    modifier: Modifier = Modifier,
    handle: Boolean = true,
    content: @Composable () -> Unit,
) {
    val wide = currentWindow.kind.wide
    // A wide sheet rounds all four corners; otherwise only the top corners are rounded.
    val shape = when {
        wide -> RoundedCornerShape(28.dp)
        else -> RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp)
    }
    val trap = rememberFocusTrap()
    // Absorb touches that don't land on a control.
    val source = remember { MutableInteractionSource() }

    // Order matters: the lift padding comes before clip and background, so it stays outside the
    // painted surface, and widthIn caps the width before fillMaxWidth fills it.
    Box(
        modifier = modifier
            .focusPanel(wide)
            .focusTrap(trap)
            .fillMaxWidth()
            .clip(shape)
            .background(look.moss)
            // The sheet surface itself is never a focus target.
            .focusProperties { canFocus = false }
            .clickable(interactionSource = source, indication = null, onClick = {}),
        contentAlignment = Alignment.TopStart,
    ) {
        if (handle) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 10.dp)
                    .size(width = 36.dp, height = 4.dp)
                    .background(look.muted.copy(alpha = HANDLE_ALPHA), RoundedCornerShape(2.dp)),
            )
        }
        // Content is drawn after the handle, so anything placed at the top paints over it.
        content()
    }
}

/**
 * Wide windows get a lifted sheet capped at FocusFrame.FRAME_WIDTH; otherwise the modifier is
 * unchanged and the sheet spans the full width.
 */
private fun Modifier.focusPanel(wide: Boolean): Modifier =
    when {
        wide -> padding(bottom = FridayWide.sheetLift).widthIn(max = FocusFrame.FRAME_WIDTH)
        else -> this
    }
