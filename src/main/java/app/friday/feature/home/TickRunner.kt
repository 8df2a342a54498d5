package app.friday.feature.home

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.ui.geometry.Offset

import app.friday.core.character.CharacterState
import app.friday.core.config.MotionId
import app.friday.core.config.ReactionId
import app.friday.core.designsystem.TapLockout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Runs a row's tick: the morsel flight to the character's mouth, the character's
 * reactions, the row's exit and the tap callback. */
class TickRunner(
    private val scope: CoroutineScope,
    private val character: CharacterState,
    private val flights: FeedFlights,
    private val density: Float,
    private val touchExploration: () -> Boolean,
    private val lockout: TapLockout,
    private val lockoutMs: Long,
    private val onTap: (String) -> Unit,
    private val catAway: () -> Boolean = { false },
) {
    fun tick(key: String, anim: RowAnim, from: Offset?, collapse: Boolean) {
        // Each row ticks at most once, so repeat taps on an already ticked row do nothing.
        if (anim.ticked) return
        anim.ticked = true
        // No morsel flies under reduced motion, touch exploration, or while the cat is away.
        val flyFrom =
            if (from != null && !(character.reducedMotion || touchExploration() || catAway())) from else null
        scope.launch {
            // This child runs alongside the flight, so the check beat and the row's exit overlap
            // it rather than waiting for it to land.
            val actuallyTicked = launch {
                // The lockout and the row's exit wait one beat after the check; the tap
                // is reported however this ends.
                try {
                    delay(CHECK_BEAT_MS)
                    lockout.start(scope, lockoutMs)
                    // A collapsing row animates out alongside the flight: longer when a
                    // morsel flies, a quick fade otherwise.
                    if (collapse) {
                        val spec: AnimationSpec<Float> =
                            if (flyFrom != null) tween(LEAVE_MS, easing = SheetState.SheetEasing)
                            else tween(FADE_MS, easing = SheetState.SheetEasing)
                        animate(0f, 1f, animationSpec = spec) { t, _ -> anim.leave = t }
                    }
                } finally {
                    onTap(key)
                }
            }
            if (flyFrom != null) feed(flyFrom)
            // Whether or not a morsel flew, the character chews and hops.
            character.react(CHEW, CHEW_MS)
            character.motion(JUMP)
            // The outer job ends only after the row's exit and the tap report are done.
            actuallyTicked.join()
        }
    }

    /** The part's own tap: the check's bite, and the part's toggle behind it. */
    fun part(key: String) {
        // Unlike tick, no morsel flies and no lockout starts here.
        character.react(CHEW, CHEW_MS)
        onTap(key)
    }

    /** Unchecking gets a skeptical look before the tap is reported. */
    fun untick(key: String) {
        character.react(SKEPTIC, SKEPTIC_MS)
        onTap(key)
    }

    private suspend fun feed(from: Offset) {
        val flight = FeedFlight(from)
        val flightMs = character.feedFlightMs
        // The flight is listed before it animates, so it is drawn from its first frame.
        flights.active.add(flight)
        // The gulp runs through the whole flight plus a short slack past landing.
        character.react(GULP, flightMs + GULP_SLACK_MS)
        try {
            // The flight's length is narrowed to Int for tween.
            val spec: AnimationSpec<Float> = tween(flightMs.toInt(), easing = FeedEasing)
            animate(0f, 1f, animationSpec = spec) { t, _ ->
                flight.progress = t
                // The mouth is read on every frame, since it can move during the flight.
                val mouth = character.mouthRootPosition()
                if (mouth != null) {
                    // The curve's bend scales with density: at a density of 2 the control offset
                    // is 180 px.
                    val control = FeedPath.control(flight.from, mouth, density * 90f)
                    character.lookAtRoot(FeedPath.position(flight.from, control, mouth, t))
                }
            }
        } finally {
            // Whether the flight lands or is cut short, drop it and hand the gaze back.
            flights.active.remove(flight)
            character.releaseGaze()
        }
    }

    private companion object {
        val GULP = ReactionId("gulp")
        val CHEW = ReactionId("chew")
        val SKEPTIC = ReactionId("skeptic")
        val JUMP = MotionId("jump")

        /** How long after the check the lockout and the row's exit are held back. */
        const val CHECK_BEAT_MS = 180L

        /** The row's exit when no morsel flies. */
        const val FADE_MS = 150

        /** Length of the chew reaction. */
        const val CHEW_MS = 260L

        /** How long the gulp runs past the end of the flight. */
        const val GULP_SLACK_MS = 40L

        /** The row's exit when a morsel flies. */
        const val LEAVE_MS = 300
        val FeedEasing = Easing { FeedPath.ease(it) }

        /** Length of the skeptical reaction to an uncheck. */
        const val SKEPTIC_MS = 1100L
    }
}
