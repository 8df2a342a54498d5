package app.friday.core.designsystem.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathMeasure

// The tick path, laid out on an 11-unit grid inside a [box]-sized square centred in the size
class SpringCheckPath {
  private val mark = Path()
  private val part = Path()
  private val measure = PathMeasure()
  private var builtFor = Size.Unspecified
  private var builtBox = -1f

  /**  The tick drawn to fraction [draw] of its length - the whole mark is rebuilt only when
   *   [size] or [box] change. Valid until the next call. */
  fun drawn(size: Size, box: Float, draw: Float): Path {
    // The Unspecified and -1 start values make the first call always build.
    if (size != builtFor || box != builtBox) {
      // With box 22, unit is 2, so the tick starts 3.6 right of the square's edge.
      val unit = box / 11f
      val origin = Offset((size.width - box) / 2f, (size.height - box) / 2f)
      mark
        .apply {
          reset()
          moveTo(origin.x + 1.8f * unit, origin.y + 5.8f * unit)
          lineTo(origin.x + 4.3f * unit, origin.y + 8.2f * unit)
          lineTo(origin.x + 9.2f * unit, origin.y + 2.8f * unit)
        }
        .also { measure.setPath(it, false) }
      builtFor = size
      builtBox = box
    }

    // Full progress returns the mark itself, skipping segment extraction.
    if (draw >= 1f) return mark

    part.apply {
      reset()
      measure.getSegment(0f, measure.length * draw, this, true)
    }
    return part
  }
}
