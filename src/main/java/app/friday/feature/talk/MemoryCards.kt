package app.friday.feature.talk

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.FridayTheme

// Entry point for a memory card: picks the card view by type.
@Composable
fun MemoryCardItem(
  card: MemoryCardUi,
  actions: TalkActions,
  modifier: Modifier = Modifier,
) {
  // Folded cards get no actions. A card matching none of these branches draws nothing.
  when (card) {
    is MemoryCardUi.Checkin -> CheckinCardView(card, actions, modifier)
    is MemoryCardUi.Note -> NoteCardView(card, actions, modifier)
    is MemoryCardUi.Folded -> FoldedCheckin(card, modifier)
  }
}

/**
 * The shared memory-card surface: full width, on the quiet container of the current talk look,
 * with inner padding.
 */
@Composable
private fun Modifier.memorySurface(): Modifier {
  // These are read during composition, which is why this modifier extension is @Composable.
  val palette = FridayTheme.palette
  val look = LocalTalkLook.current
  val paint = LocalChatPaint.current
  // Padding is applied after the surface, so the container covers the full card and only the
  // content is inset 16 dp. remember(look) keeps one container lambda until the look changes.
  return this
      .fillMaxWidth()
      .surface(
          palette = palette,
          radius = MemoryRadius,
          quiet = remember(look) { { look.quiet } },
          paint = paint,
      )
      .padding(16.dp)
}

private val MemoryRadius = 20.dp

// ---------------------------------------------------------------------------
// Layout anchors for the reason block.
// ---------------------------------------------------------------------------

private val RingBox = 40.dp
/**
 * With the 40 dp ring box, the reason indent comes to 48 dp.
 */
private val RowGap = 8.dp

// The reason row indents past the ring box and the row gap.
private val ReasonIndent = RingBox + RowGap
private val ChipLayout = 32.dp
private val ReasonEnd = 24.dp

// ---------------------------------------------------------------------------
// Dimming + flash alphas.
// ---------------------------------------------------------------------------

private const val UNDONE_ALPHA = 0.45f
/**
 * This has the same value as UNDONE_ALPHA, but it is a separate constant, so changing one leaves
 * the other alone.
 */
private const val READ_ONLY_ALPHA = 0.45f
private const val MARK_DISC = 0.18f

// ---------------------------------------------------------------------------
// Flash duration in milliseconds.
// ---------------------------------------------------------------------------

private const val FLASH_MS = 900

private const val FLASH_ALPHA = 0.16f
