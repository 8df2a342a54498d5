package app.friday.core.designsystem

import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.ui.focus.FocusRequesterModifierNode
import androidx.compose.ui.focus.requestFocus
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.platform.LocalInputModeManager
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import kotlin.math.min

/**
 * The friday indication: a shape-following hover wash plus a keyboard focus ring, implemented as a
 * `DelegatingNode`. Press feedback is delegated to the stock node made by [FridayIndication.touch].
 *
 * The wash is drawn at [HOVER] alpha while the pointer hovers; the ring is drawn only while the node is
 * focused and the input mode is [InputMode.Keyboard], so a click never paints it. Both are inset from the
 * bounds by the spec's insets and follow [FridayIndication.shape].
 */
internal class FridayIndicationNode(
    private val source: InteractionSource,
    private val spec: FridayIndication,
) : DelegatingNode(), DrawModifierNode, CompositionLocalConsumerModifierNode, FocusRequesterModifierNode {
    /**
     * True while at least one Focus from the source has no matching Unfocus yet; it is reset to
     * false on detach.
     */
    var focused = false
        private set

    // Whether the pointer currently hovers this node.
    private var hovered = false

    // The stock pressed indication of the [spec], fed only press interactions.
    init {
        // Only when the spec has a touch indication; that node sees press interactions only, while
        // focus and hover are handled here.
        spec.touch?.let { delegate(it.create(PressesOnly(source))) }
    }

    override fun onMeasureResultChanged() {
        super.onMeasureResultChanged()
    }

    /** Folds the source's focus and hover interactions into [focused] / [hovered] and redraws on a change. */
    override fun onAttach() {
        coroutineScope.launch {
            // Lists rather than flags, so overlapping interactions (two Enters before one Exit)
            // keep the state on until every one is matched.
            val liveFocuses = ArrayList<FocusInteraction.Focus>()
            val liveHovers = ArrayList<HoverInteraction.Enter>()
            source.interactions.collect { interaction ->
                when (interaction) {
                    is FocusInteraction.Focus -> liveFocuses.add(interaction)
                    is FocusInteraction.Unfocus -> liveFocuses.remove(interaction.focus)
                    is HoverInteraction.Enter -> liveHovers.add(interaction)
                    is HoverInteraction.Exit -> liveHovers.remove(interaction.enter)
                    else -> return@collect
                }
                val nowFocused = liveFocuses.isNotEmpty()
                val nowHovered = liveHovers.isNotEmpty()
                // Refreshed on every focus or hover event while focused; the weak reference never
                // keeps a detached node alive.
                if (nowFocused) FocusMemory.last = WeakReference(this@FridayIndicationNode)
                // Write the state and redraw only on an actual change.
                if (nowFocused != focused || nowHovered != hovered) {
                    focused = nowFocused
                    hovered = nowHovered
                    invalidateDraw()
                }
            }
        }
    }

    // Drop the focus/hover snapshot so a re-attach starts clean.
    override fun onDetach() {
        // The lists live inside the launched coroutine, which ends with the node's scope, so only
        // these fields need resetting.
        focused = false
        hovered = false
    }

    /** Requests focus for this node if it is attached; returns whether the request succeeded. */
    fun refocus(): Boolean = isAttached && requestFocus()

    override fun ContentDrawScope.draw() {
        // Content first, so the wash and ring paint on top of it.
        drawContent()
        // The ring lights only for keyboard focus; under a click it stays off.
        val keyboard = currentValueOf(LocalInputModeManager).inputMode == InputMode.Keyboard
        val ring = focused && keyboard
        // Nothing to draw?
        if (!ring && !hovered) return
        // Ring color: the spec's color, else the local focus-ring color, else the palette role [spec].[ink].
        val screen = currentValueOf(LocalFocusRing)
        val ink =
            spec.color.takeIf { it.isSpecified }
                ?: screen.takeIf { it.isSpecified }
                ?: currentValueOf(LocalFridayPalette).color(spec.ink)

        // Inset the marks from the bounds; a negative inset floats them outward.
        val left = spec.insetX.toPx()
        val top = spec.insetTop.toPx().toFloat()
        val bottom = spec.insetY.toPx().toFloat()
        // Example: 100x40 px with insetX 4, insetTop 2 and insetY 2 gives a 92x36 box; the clamp
        // keeps oversized insets from making a negative size.
        val box = Size((size.width - 2f * left).coerceAtLeast(0f), (size.height - top - bottom).coerceAtLeast(0f))

        // Every translate below is undone in a finally, so later drawing is never left shifted,
        // even if an outline throws.
        drawContext.transform.translate(left, top)
        try {
            if (hovered) {
                // Hover color, else the palette role spec.hover, else the ring ink.
                val tint =
                    spec.hoverColor.takeIf { it.isSpecified }
                        ?: spec.hover?.let { currentValueOf(LocalFridayPalette).color(it) }
                        ?: ink
                // A negative inset grows the wash back past the inset box.
                val ox = min(left, 0f)
                val oy = min(top, 0f)
                val ob = min(bottom, 0f)
                // Example: width 100 and insetX -4 give a 108 box, a 100 wash and a shift of 4, so
                // the wash covers the bounds exactly. Positive insets leave the wash equal to the
                // box.
                val wash = Size(box.width + 2f * ox, box.height + oy + ob)
                drawContext.transform.translate(-ox, -oy)
                try {
                    drawOutline(
                        outline = spec.shape.createOutline(wash, layoutDirection, this),
                        color = tint.copy(alpha = tint.alpha * HOVER),
                    )
                } finally {
                    drawContext.transform.translate(ox, oy)
                }
            }
            if (ring) {
                val stroke = FridayFocus.ring.toPx()
                // Example: a 2 px stroke on a 92x36 box draws a 90x34 outline shifted 1 px.
                val inset = stroke / 2f // center the stroke so its outer edge meets the box
                val ringBox = Size((box.width - stroke).coerceAtLeast(0f), (box.height - stroke).coerceAtLeast(0f))
                drawContext.transform.translate(inset, inset)
                try {
                    drawOutline(
                        outline = spec.shape.createOutline(ringBox, layoutDirection, this),
                        color = ink,
                        style = Stroke(stroke),
                    )
                } finally {
                    drawContext.transform.translate(-inset, -inset)
                }
            }
        } finally {
            drawContext.transform.translate(-left, -top)
        }
    }

    private companion object {
        // Alpha of the hover wash, relative to its color's own alpha.
        @Deprecated(
            "The wash alpha 0.08: a tell, not a glowing halo.",
        )
        /**
         * Multiplies the tint's own alpha: an opaque tint washes at 0.08, and a tint at 0.5 washes
         * at 0.04.
         */
        const val HOVER = 0.08f
    }
}
