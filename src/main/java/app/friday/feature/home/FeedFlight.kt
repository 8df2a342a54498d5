package app.friday.feature.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme

/**
 * One snack mid-flight. [from] is where the flight starts; [progress] is the flight driver,
 * running from 0 at the start to 1 at the mouth.
 */
@Stable
class FeedFlight internal constructor(val from: Offset) {
  /**
   * Snapshot state, read only in the overlay's draw block, so each progress write redraws the
   * overlay without recomposing it. Nothing here clamps it.
   */
  var progress by mutableFloatStateOf(0f)
}

private const val MARK_VIEWBOX = 11f // checkmark glyph drawn in the snack's local space
private const val MARK_X1 = 1.8f
private const val MARK_X2 = 4.3f
private const val MARK_X3 = 9.2f
private const val MARK_Y1 = 5.8f
private const val MARK_Y2 = 8.2f
private const val MARK_Y3 = 2.8f

private val SnackRadius: Dp = 10.dp
private val MarkBox: Dp = 11.dp
private val MarkStroke: Dp = 2.dp

/**
 * The flight surface: a full-size layer that draws the active flights on their way to the mouth,
 * riding the [FeedFlights] state holder. Each flight shrinks and spins along the arc. Reads
 * [FeedFlights.active] only inside the draw block, so changes to the live set redraw this layer
 * without recomposing it.
 *
 * [mouth] is read in the draw block on every frame; when it returns null nothing is drawn.
 */
@Composable
fun FeedOverlay(flights: FeedFlights, mouth: () -> Offset?, modifier: Modifier = Modifier) {
  // Read during composition and captured by the draw lambda. A palette change recomposes and
  // rebuilds the draw cache.
  val palette = FridayTheme.palette

  Spacer(
    modifier
      .fillMaxSize()
      .onGloballyPositioned { flights.rootOffset = it.positionInRoot() }
      .drawWithCache {
        val arcPx = FeedPath.ARC_DP.dp.toPx()
        val radius = SnackRadius.toPx()
        // Maps glyph units to pixels. For example, with 11 dp over 11 units at density 2,
        // markScale is 2 and half is 11 px.
        val markScale = MarkBox.toPx() / MARK_VIEWBOX
        val half = MarkBox.toPx() / 2f
        // Checkmark polyline 1.8,5.8 4.3,8.2 9.2,2.8 — centred in the snack's bubble via the
        // negative half-box offset, since the translate/rotate/scale below put this path in the
        // snack-local space (origin = snack centre).
        val mark = Path().apply {
          moveTo(MARK_X1 * markScale - half, MARK_Y1 * markScale - half)
          lineTo(MARK_X2 * markScale - half, MARK_Y2 * markScale - half)
          lineTo(MARK_X3 * markScale - half, MARK_Y3 * markScale - half)
        }
        val markStroke = Stroke(width = MarkStroke.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round)
        onDrawBehind {
          // Returns before calling mouth(), so the lambda is not evaluated while nothing is
          // flying.
          if (flights.active.isEmpty()) return@onDrawBehind
          val target = mouth() ?: return@onDrawBehind
          // from and the mouth are in root coordinates. Subtracting the overlay's root position
          // moves them into this layer's draw space.
          val root = flights.rootOffset
          flights.active.forEach { flight ->
            val t = flight.progress
            val control = FeedPath.control(flight.from, target, arcPx)
            // progress is passed to the bezier unchanged, so any easing must already be in the
            // value that drives it.
            val local = FeedPath.position(flight.from, control, target, t) - root
            // Snack local space: spin over the flight, shrink, then draw the snack and its mark.
            translate(local.x, local.y) {
              // The pivot is Offset.Zero because after the translate the origin is the snack
              // centre. At t = 1 the snack has turned 200° and is drawn at 0.45 scale.
              rotate(FeedPath.SPIN_DEG * t, Offset.Zero) {
                scale(FeedPath.scale(t), Offset.Zero) {
                  drawCircle(palette.color(ColorRole.Ink), radius, Offset.Zero)
                  drawPath(mark, palette.color(ColorRole.Ground), style = markStroke)
                }
              }
            }
          }
        }
      },
  )
}
