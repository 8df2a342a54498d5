package app.friday.feature.tasks

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.keyframes
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.friday.core.designsystem.FridayFocus
import app.friday.core.designsystem.FridayType

private val GrabWidth = 36.dp
private val GrabHeight = 4.dp
private val GrabTop = 10.dp
private val GrabBottom = 12.dp
private val TitleTop = 4.dp
private val TitleMinHeight = 32.dp
private val NoteTop = 6.dp
private val NoteBottom = 12.dp
private val BarStart = 20.dp
private val BarEnd = 12.dp
private val BarTop = 8.dp
private val BarBottom = 10.dp
private val TokenRowY = 4.dp
private val TokenGap = 8.dp
private val TokenHeight = 36.dp
private val TokenPaddingX = 12.dp
private val TokenIconGap = 6.dp
private val IconSize = 16.dp
private val RuleWidth = 1.dp
private val OpenGap = 2.dp
private val OpenRing = 1.5f.dp
private val OpenDash = 3.dp
private val TokenFocusShape = FridayFocus.pill
private val TokenRingGap = 4.dp
private val PanelTop = 6.dp
private val PanelHeadTop = 8.dp
private val PanelHeadBottom = 6.dp
private val OptionHeight = 48.dp
private val StepButton = 52.dp
private val StepGap = 28.dp
private val StepTop = 26.dp
private val StepBottom = 8.dp
private val StepNumberWidth = 64.dp
private val StepLineSide = 20.dp
private val FadeClear = 40.dp

/** Height the panel uses until a measured one is available. */
internal val PanelFallback = 262.dp

/** Text style of the note below the title. */
internal val NoteStyle = FridayType.body.copy(fontSize = 15.sp, lineHeight = 20.sp)
private val PanelTitle = FridayType.label.copy(fontSize = 15.sp, lineHeight = 18.sp)
private val OptionText = FridayType.body
private val StepNumber = FridayType.title.copy(
  fontSize = 40.sp,
  textAlign = TextAlign.Center,
  lineHeight = 48.sp,
)

/**
 * Offsets in dp, alternating sides and shrinking in size.
 */
private val SHAKE_STOPS = listOf(-8f, 8f, -6f, 6f)
private val TitlePadding = Modifier
  .heightIn(min = TitleMinHeight)
  .padding(start = 20.dp, top = TitleTop, end = 20.dp)
private val NotePadding = Modifier.padding(20.dp, NoteTop, 20.dp, NoteBottom)
private const val SHAKE_MS = 300
private const val DISABLED = 0.4f
private const val FADE_FROM = 0.88f
private const val CHECK = "\u2713"

/**
 * Shakes the element horizontally each time [trigger] changes to a positive value,
 * settling back to its resting position.
 */
@Composable
internal fun Modifier.shakeOn(trigger: Int): Modifier {
  // Remembered so the offset survives recomposition while the animation runs.
  val shake = remember { Animatable(0f) }
  // Keyed on trigger, so each new value cancels a running shake and starts again. Zero or negative
  // values start no animation.
  LaunchedEffect(trigger) {
    if (trigger > 0) {
      shake.animateTo(
        0f,
        keyframes {
          // With 300 ms and four stops, the offsets land at 60, 120, 180 and 240 ms, and the
          // element is back at 0 at 300 ms.
          durationMillis = SHAKE_MS
          // Offsets are spread evenly over the duration, ending back at rest.
          SHAKE_STOPS.forEachIndexed { i, v -> v at (i + 1) * SHAKE_MS / (SHAKE_STOPS.size + 1) }
          0f at SHAKE_MS
        },
      )
    }
  }
  // Offsets are in dp and converted with the current density. Reading the value inside the layer
  // block updates only the layer, not the composition, on each frame.
  return graphicsLayer { translationX = shake.value.dp.toPx() }
}
