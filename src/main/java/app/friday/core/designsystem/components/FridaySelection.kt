package app.friday.core.designsystem.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorProducer

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.AnimatedPalette
import app.friday.core.designsystem.mixColors

/**
 * How a selection is drawn and animated, all from the role palette.
 *
 * Surfaces that animate it should defer reads — via [selectedPill] and
 * [labelProducer] — so the animation is applied in the draw phase rather
 * than by recomposing.
 */
object FridaySelection {

    /** The selection fill under selection progress [amount] ∈ 0..1: the ink at that strength. */
    fun fill(palette: AnimatedPalette, amount: Float): Color =
        palette.color(ColorRole.Ink, amount)

    /** The label color mid-selection: the muted tint easing to the contrast ink. */
    fun label(palette: AnimatedPalette, amount: Float): Color =
        mixColors(palette.color(ColorRole.Muted), palette.color(ColorRole.BtnInk), amount)

    /**
     * A fully-rounded [fill] drawn behind the modified element. The progress
     * is read in the draw phase, so its animation never recomposes; nothing
     * is drawn while it is zero.
     */
    fun Modifier.selectedPill(
        palette: AnimatedPalette,
        amount: () -> Float,
    ): Modifier = drawBehind {
        // Reading amount() inside the draw block means a changing progress only redraws and never
        // recomposes. At zero nothing is drawn. A radius of half the height rounds both ends
        // fully, so a 40 px tall element gets a 20 px radius.
        amount().takeIf { it > 0f }?.let { p ->
            drawRoundRect(fill(palette, p), cornerRadius = CornerRadius(size.height / 2f))
        }
    }

    /** The [label] color as a [ColorProducer], reading [amount] only when drawn. */
    fun labelProducer(
        palette: AnimatedPalette,
        amount: State<Float>,
    ): ColorProducer = ColorProducer { label(palette, amount.value) }

    /** The selection's progress, animated from 0 to 1 (or back) over 250 ms. */
    @Composable
    fun animate(selected: Boolean): State<Float> = animateFloatAsState(
        targetValue = if (selected) 1f else 0f,
        animationSpec = tween(durationMillis = 250),
        label = "selection",
    )
}
