package app.friday.feature.hub

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import app.friday.core.designsystem.FridayMotion
import app.friday.core.garden.MotionKey
import app.friday.core.garden.MotionPart
import app.friday.core.garden.RoomThing
import app.friday.core.garden.ThingKind
import app.friday.core.garden.ThingPlayer

import kotlin.math.max

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Plays the motion of the room's things. An [Animatable] per animated
 * part, from the thing's motion start up to its unit count:
 *  - marble: drops in from above, settles, then bounces off its rest;
 *  - leaf / pop: grows 0 → 1, fast spatial;
 *  - squares: grow 0 → 1 one after another, [SQUARE_STAGGER_MS] apart,
 *    at most the last [SQUARES_MAX] of them.
 *
 * Values are read straight off the Animatables; until [play] starts,
 * every animated part reports [waiting].
 */
class RoomPlayer(
  delta: Map<String, ThingMotion>,
  things: List<RoomThing>,
  val opening: Boolean = true,
) : ThingPlayer {

  private val parts: Map<MotionKey, Animatable<Float, AnimationVector1D>>
  internal val delays: Map<MotionKey, Long>

  private var started by mutableStateOf(false)

  init {
    val starts = mutableMapOf<MotionKey, Float>()
    val waits = hashMapOf<MotionKey, Long>()
    for (t in things) {
      // Things without a delta entry get no parts and report neither waiting nor a value.
      val m = delta[t.id] ?: continue
      val part = when (t.kind) {
        ThingKind.Plant -> MotionPart.Leaf
        ThingKind.Jar -> MotionPart.Marble
        ThingKind.Sheet -> MotionPart.Square
      }
      // Squares animate only the most recent SQUARES_MAX.
      val from = if (part == MotionPart.Square) max(m.from, t.units - SQUARES_MAX) else m.from
      // E.g. units 25, motion from 3: from is max(3, 15) = 15, so keys 15..24 animate and the last
      // waits 9 × 30 = 270 ms. If from reaches units, the thing gets no parts.
      for (i in from until t.units) {
        val key = MotionKey(t.id, part, i)
        // Marbles start above their rest; everything else starts at 0
        // and grows.
        starts[key] = if (part == MotionPart.Marble) -MARBLE_DROP else 0f
        if (part == MotionPart.Square) {
          // Squares appear one by one, SQUARE_STAGGER_MS apart.
          waits[key] = (i - from) * SQUARE_STAGGER_MS
        }
      }
      if (m.pop) {
        // One pop part per thing, always at index 0.
        starts[MotionKey(t.id, MotionPart.Pop, 0)] = 0f
      }
    }
    parts = starts.mapValues { Animatable(it.value) }
    delays = waits
  }

  fun isEmpty(): Boolean = parts.isEmpty()

  override fun waiting(key: MotionKey): Boolean = !started && key in parts

  override fun value(key: MotionKey): Float? = parts[key]?.value

  /** The stagger delay for [key]: 0 for parts without one, null if
   * [key] is not animated. */
  fun delayOf(key: MotionKey): Long? =
    if (parts.containsKey(key)) delays[key] ?: 0L else null

  suspend fun play(motion: FridayMotion) {
    // Returns only after every part has finished; cancelling it cancels them all.
    coroutineScope {
      // Set before any launch, so waiting turns false for every part at once, even for squares
      // still in their stagger delay.
      started = true
      for ((key, anim) in parts) {
        launch {
          delays[key]?.let { delay(it) }
          when (key.part) {
            // Two phases: fall to rest, then bounce off it with an
            // upward initial velocity.
            MotionPart.Marble -> {
              anim.animateTo(0f, motion.spatialDefault())
              // Starts at rest, so the bounce comes only from the velocity, whose negative sign
              // points the same way as the drop.
              anim.animateTo(0f, motion.spatialDefault(), -MARBLE_BOUNCE)
            }
            MotionPart.Leaf, MotionPart.Pop -> anim.animateTo(1f, motion.spatialFast())
            MotionPart.Square -> anim.animateTo(1f, motion.spatialFast())
          }
        }
      }
    }
  }

  companion object {
    const val MARBLE_DROP = 22f
    /** Initial upward velocity of the marble's bounce off its rest. */
    const val MARBLE_BOUNCE = 80f
    const val SQUARES_MAX = 10
    const val SQUARE_STAGGER_MS = 30L
  }
}
