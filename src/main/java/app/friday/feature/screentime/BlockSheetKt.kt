package app.friday.feature.screentime

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import app.friday.core.config.BlockerConfig
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.AnimatedPalette
import app.friday.core.designsystem.DialogSystemBarIcons
import app.friday.core.designsystem.FridayPaneBox
import app.friday.domain.blocker.MonotonicSnapshot
import java.time.Instant

/**
 * A painted sheet gets no visible scrim, but the backdrop still fills the screen and dismisses on
 * tap.
 */
private val PaintedScrim = Color.Transparent

@Composable
internal fun blockSheetLayer(
    painted: Boolean,
    modifier: Modifier,
    palette: AnimatedPalette,
    onDismiss: () -> Unit,
    wide: Boolean,
    height: Float,
    entrance: Animatable<Float, AnimationVector1D>,
    reduced: Boolean,
    app: BlockSheetApp,
    config: BlockerConfig,
    draft: MutableState<BlockerConfig>,
    now: Instant,
    monotonic: MonotonicSnapshot,
    use24Hour: Boolean,
    clockProvider: () -> Instant,
    onSave: (BlockerConfig) -> Unit,
    onUnblock: (() -> Unit)?,
) {
    if (painted) {
        DialogSystemBarIcons(false)
    } else {
        DialogSystemBarIcons()
    }

    Box(modifier = modifier.fillMaxSize()) {
        // Full-size backdrop behind the pane: it never takes focus, and a tap on it dismisses the sheet.
        val blockSheetFocusLambda = remember {
            { focusProperties: FocusProperties ->
                focusProperties.canFocus = false
            }
        }
        val backdrop = Modifier.fillMaxSize()
        val backdropColor =
            if (painted) PaintedScrim else palette.color(ColorRole.Ink, alpha = 0.25f)
        val backdropModifier =
            backdrop.background(color = backdropColor).focusProperties(blockSheetFocusLambda).clickable(onClick = onDismiss)
        // The backdrop is emitted before the pane so the pane draws above it and handles its own
        // taps. Only taps outside the pane reach onDismiss.
        Box(modifier = backdropModifier)
        FridayPaneBox {
            blockSheetContent(
                wide,
                height,
                entrance,
                reduced,
                palette,
                app,
                config,
                onDismiss,
                draft,
                now,
                monotonic,
                use24Hour,
                clockProvider,
                onSave,
                onUnblock,
            )
        }
    }
}
