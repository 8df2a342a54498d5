package app.friday.core.designsystem

import androidx.compose.foundation.Indication
import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole

/**
 * The app's shared indication for pressable elements. It only holds the parameters; the
 * drawing is done by [FridayIndicationNode].
 */
data class FridayIndication(
    val shape: Shape = FridayFocus.rounded,
    /** Horizontal inset of the indication bounds. */
    val insetX: Dp = 0.dp,
    /** Vertical inset of the indication bounds. */
    val insetY: Dp = 0.dp,
    /** Optional touch feedback delegated to another indication. */
    val touch: IndicationNodeFactory? = null,
    /** Theme role for the tint. */
    val ink: ColorRole = ColorRole.Ink,
    /** Per-instance tint colour; [Color.Unspecified] when not set. */
    val color: Color = Color.Unspecified,
    /** Inset of the top edge; defaults to [insetY]. */
    val insetTop: Dp = insetY,
    /** Theme role for the hover tint, if any. */
    val hover: ColorRole? = null,
    /** Hover colour; [Color.Unspecified] when not set. */
    val hoverColor: Color = Color.Unspecified,
) : IndicationNodeFactory {

  /**
   * Each interaction source gets a new node that reads its settings from this. As a data class,
   * equal parameters make equal factories, which lets Compose keep the existing node instead of
   * recreating it.
   */
  override fun create(interactionSource: InteractionSource): DelegatableNode =
      FridayIndicationNode(interactionSource, this)

  /**
   * In around, the FridayIndication check must stay first, since it is also an
   * IndicationNodeFactory and would otherwise be wrapped as touch. copy keeps insetTop at its old
   * value rather than following a new insetY.
   */
  companion object {

    /** Rounded shape, no insets. */
    val rounded: FridayIndication = FridayIndication()

    /** Pill shape, no insets. */
    val pill: FridayIndication = FridayIndication(shape = FridayFocus.pill)

    /** Pill shape with -4dp insets. */
    val Outside: FridayIndication = FridayIndication(shape = FridayFocus.pill, insetX = (-4).dp, insetY = (-4).dp)

    /** [Outside] with the [ColorRole.BtnInk] hover role. */
    val OutsideOnInk: FridayIndication = Outside.copy(hover = ColorRole.BtnInk)

    /**
     * Returns [base] if it is a [FridayIndication], wraps it as the [touch] feedback if it is
     * another [IndicationNodeFactory], and falls back to [Rounded] otherwise.
     */
    fun around(base: Indication): FridayIndication = when (base) {
      is FridayIndication -> base
      is IndicationNodeFactory -> FridayIndication(touch = base)
      else -> rounded
    }
  }
}
