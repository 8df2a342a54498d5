/*
 * Supplies a chip's label colour by mixing the unselected and selected label colours by the
 * current selection fraction.
 */
package app.friday.core.designsystem.components

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorProducer

import app.friday.core.designsystem.AnimatedPalette
import app.friday.core.designsystem.mixColors

internal class ChoiceChipTextColorProducer(
  private val palette: AnimatedPalette,
  private val colors: ChoiceChipColors,
  private val selection: State<Float>,
) : ColorProducer {
  /**
   * Selection is read on each call, not at construction.
   */
  override fun invoke(): Color =
    mixColors(palette.color(colors.label), palette.color(colors.selectedLabel), selection.value)
}
