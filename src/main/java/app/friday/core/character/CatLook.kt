package app.friday.core.character

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import app.friday.core.config.CharacterId
import app.friday.core.config.MoodId
import app.friday.core.designsystem.AnimatedPalette

import kotlinx.coroutines.CoroutineScope

/**
 * The cat look: leaps away on lock, with its tail on the seat and its
 * paws on the dock.
 */
object CatLook :
  CharacterLook(
    id = CharacterId.Cat,
    nameRes = R.string.character_name_cat,
    blurbRes = R.string.character_blurb_cat,
    lock = LockBehaviour(clings = true, exit = catLeap()),
    behind = PerchPart(
      offset = DpOffset(x = 91.dp, y = (-74.5f).dp),
      size = DpSize(width = 65.dp, height = 121.dp),
      draw = Modifier::catTail,
    ),
    front = PerchPart(
      offset = DpOffset(x = 0.dp, y = (-15).dp),
      size = DpSize(width = 108.dp, height = 30.dp),
      draw = Modifier::catPaws,
    ),
  ) {

  /** The image's centre line, as a fraction of its width (and a turn's pivot). */
  private const val CENTRE = 0.5f

  /** Rise for the moods that have one; other moods get none. */
  private val Rise = mapOf(
    MoodId("focused") to 86f,
    MoodId("sad") to 82f,
    MoodId("sleepy") to 76f,
  )

  /** Pivots on the centre line, at the rise's fraction of the 132 height. */
  override fun turnOrigin(rise: Float): TransformOrigin =
    TransformOrigin(pivotFractionX = CENTRE, pivotFractionY = (rise / 132f).coerceIn(0f, 1f))

  /**
   * Null for any mood not in Rise; only focused, sad and sleepy have a rise.
   */
  override fun rise(mood: MoodId): Float? = Rise[mood]

  /**
   * Draws through catBody; the palette is not passed on.
   */
  override fun Modifier.body(state: CharacterState, palette: AnimatedPalette, seated: Boolean): Modifier =
    catBody(state, seated)

  /**
   * Each call builds a fresh CatState over the given scope, face and clinging check.
   */
  override fun newState(
    scope: CoroutineScope,
    face: FaceController,
    clinging: () -> Boolean,
  ): LookState = CatState(scope, face, clinging)
}
