@file:JvmName("CatLookKt")

package app.friday.core.character

import androidx.compose.animation.core.LinearEasing

/** The cat's controller on the shared [CharacterState]. */
val CharacterState.cat: CatController? get() = (lookState as? CatState)?.arrivals

/** Typed peek at the state we install for the cat. */
val CharacterState.catState: CatState get() = lookState as CatState

/** The cat's perch, when the state is the cat's. */
val CharacterState.perch: CatPerch? get() = (lookState as? CatState)?.perch

/** Lean per unit of hold, in degrees. */
private const val CLING_DEG = -6f

/** Progress of the leap key. */
private const val LEAP = 0.55f

/** Progress of the crouch key. */
private const val CROUCH = 0.25f

/** Horizontal scale held at the start of the exit. */
private const val SEAT_SCALE_X = 1.1481482f

/** Vertical scale held at the start of the exit. */
private const val SEAT_SCALE_Y = 1.1515151f

/** The cat's lock exit: a crouch, a leap, then the landing. */
fun catLeap(): LockExit =
  LockExit(
    clock = LinearEasing,
    translationX =
      ExitTrack(
        { held, peak -> -held * peak },
        hopEasing,
        ExitKey(CROUCH) { _, slide -> -slide },
        ExitKey(LEAP, -CROUCH * 600f),
        ExitKey(1f, -205f),
      ),
    translationY =
      ExitTrack(
        { held, _ -> 10f * held },
        hopEasing,
        ExitKey(CROUCH, 16f),
        ExitKey(LEAP, -78f),
        ExitKey(1f, 160f),
      ),
    rotationZ =
      ExitTrack(
        { held, _ -> CLING_DEG * held },
        hopEasing,
        ExitKey(CROUCH, 0f),
        ExitKey(LEAP, -LEAP * 40f),
        ExitKey(1f, -38f),
      ),
    alpha = ExitTrack({ _, _ -> 1f }, hopEasing, ExitKey(1f, 0f)),
    scaleX =
      ExitTrack(
        { _, _ -> SEAT_SCALE_X },
        hopEasing,
        ExitKey(CROUCH, 1.26f),
        ExitKey(LEAP, 1.08f),
        ExitKey(1f, 1.1f),
      ),
    scaleY =
      ExitTrack(
        { _, _ -> SEAT_SCALE_Y },
        hopEasing,
        ExitKey(CROUCH, 1.02f),
        ExitKey(LEAP, 1.24f),
        ExitKey(1f, 1.1f),
      ),
  )
