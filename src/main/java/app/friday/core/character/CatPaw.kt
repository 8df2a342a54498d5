package app.friday.core.character

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * A cat paw: an oval pad with two toe lines under its centre, optionally
 * turned about its centre and drawn freehand.
 */
class CatPaw(x: Float, y: Float, rx: Float, ry: Float, turn: Float = 0f, doodle: Boolean = true) {
  val oval: Path

  val toes: Path

  init {
    val oval = Path().apply { addOval(Rect(x - rx, y - ry, x + rx, y + ry)) }
    val toes = Path().apply {
      // Toe lines run TOE_LENGTH down from TOE_TOP below centre: y+3 to y+8, at x-5 and x+5.
      moveTo(x - TOE, y + TOE_TOP)
      relativeLineTo(dx = 0f, dy = TOE_LENGTH)
      moveTo(x + TOE, y + TOE_TOP)
      relativeLineTo(dx = 0f, dy = TOE_LENGTH)
    }
    // turn both paths about the paw's centre
    if (turn != 0f) {
      // Translate, rotate, translate back, so the turn pivots on (x, y), not the origin.
      val about = Matrix()
      about.translate(x, y)
      about.rotateZ(degrees = turn)
      about.translate(-x, -y)
      oval.transform(about)
      toes.transform(about)
    }

    // Wobble comes after the turn, so it is not rotated with the paw.
    this.oval = if (doodle) oval.wobble(seed = 1) else oval
    this.toes = if (doodle) toes.wobble(seed = 1) else toes
  }

  fun draw(scope: DrawScope, fur: Color = CatColors.fur, skin: CatSkin = CatSkin.plain) {
    // Plain skin uses the shared base strokes and ignores inkWidth.
    if (skin.plain) {
      scope.drawPath(path = oval, color = fur, style = Fill)
      scope.drawPath(path = oval, color = CatColors.ink, style = Outline)
      scope.drawPath(path = toes, color = CatColors.ink, style = Toes)
      return
    }
    // rebuild the scaled strokes only when the ink width changes
    val width = skin.inkWidth
    // thinFor starts at 1, matching the base widths, so an ink width of 1 needs no rebuild.
    if (width != thinFor) {
      // E.g. inkWidth 0.5 gives a 1.7 outline and a 1.2 toe stroke.
      thinOutline = Stroke(width = Outline.width * width, cap = StrokeCap.Butt, join = StrokeJoin.Round)
      thinToes = Stroke(width = Toes.width * width, cap = StrokeCap.Round, join = StrokeJoin.Round)
      thinFor = width
    }
    scope.drawSkinned(path = oval, color = fur, style = Fill, skin = skin, shade = skin.pawShade)
    // Only the fill gets the paw shade; ink strokes pass null.
    scope.drawSkinned(path = oval, color = CatColors.ink, style = thinOutline, skin = skin, shade = null)
    scope.drawSkinned(path = toes, color = CatColors.ink, style = thinToes, skin = skin, shade = null)
  }

  /** The ink width the thin strokes were built for. */
  private var thinFor = 1f

  private var thinOutline = Outline

  private var thinToes = Toes

  private companion object {
    /** Sideways offset of each toe line from the paw's centre. */
    const val TOE = 5f
    /** Offset down from the paw's centre to where the toe lines start. */
    const val TOE_TOP = 3f
    /** Length of each toe line. */
    const val TOE_LENGTH = 5f

    /** The toe-line stroke, round-capped. */
    val Toes = Stroke(width = 2.4f, cap = StrokeCap.Round, join = StrokeJoin.Round)

    val Outline = Stroke(width = 3.4f, cap = StrokeCap.Butt, join = StrokeJoin.Round)
  }
}
