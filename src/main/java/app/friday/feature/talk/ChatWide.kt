package app.friday.feature.talk

import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

import app.friday.core.designsystem.FridayWide
import app.friday.core.designsystem.fridayBody

/**
 * The talk surface's adaptive canon — the sibling of [fridayBody] for the
 * chat. On a phone it does nothing. On a tablet the TEXT STREAM reads in a
 * centered column of [ChatColumn] plus [Sides] on each side, while the
 * painted scene behind keeps the whole canvas. The INPUT ROW reads the same
 * column. The preview OVERVIEW is capped by [FridayWide.chatWidget] instead.
 */
object ChatWide {
  /** The reading-column width. */
  val ChatColumn: Dp = 640.dp
  /**
   * The gutter on each side of the stream: chatColumn reserves 640 + 2 × 16 = 672 dp, while
   * chatRow keeps the bare 640 dp so the input lines up with the text.
   */
  private val Sides: Dp = 16.dp

  /** Centers the stream; the page behind still fills the window. */
  fun Modifier.chatColumn(wide: Boolean): Modifier =
    if (wide) fridayBody(ChatColumn + 2 * Sides) else this

  /** The input row's reading column: the stream's column without its side gutters. */
  fun Modifier.chatRow(wide: Boolean): Modifier =
    if (wide) fridayBody(ChatColumn) else this

  /** Caps the preview overview's width when wide; a no-op otherwise. */
  fun Modifier.chatWidget(wide: Boolean): Modifier =
    if (wide) widthIn(max = FridayWide.chatWidget) else this
}
