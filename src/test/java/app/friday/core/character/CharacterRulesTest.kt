/*
 * Checks the character's rules on a CharacterState driven by a virtual clock: what a tap, a quiet
 * tap and a pull do, how reactions, quiet, overrides and poses layer the target face, and the
 * tables for reactions, gaze, cat faces, drag math, exits and hops. A TestCoroutineScheduler owns
 * all time. A frame clock paced by it is put into the scope, so animations launched by the state
 * advance only when a test moves the scheduler. Configs are decoded once from the bundled asset
 * files. One case decodes an edited copy that makes the angry mood stubborn.
 */
package app.friday.core.character

import androidx.compose.runtime.MonotonicFrameClock
import app.friday.core.config.ConfigCodec
import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId
import app.friday.core.config.MotionId
import app.friday.core.config.ReactionId
import java.io.File
import kotlin.random.Random
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestCoroutineScheduler
import kotlinx.coroutines.test.TestScope
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The character's rules: what a tap, a quiet tap and a pull do, how the target face is layered,
 * how reactions and poses shape it, and the exit and hop tracks.
 */
class CharacterRulesTest {

    /**
     * Single source of virtual time, shared by the dispatcher, the frame clock and the state's
     * nowMs, so holds and animations agree on the same clock.
     */
    private val scheduler = TestCoroutineScheduler()

    /** Frames every 16 ms of virtual time, so the state's animations run under the scheduler. */
    private val frames = object : MonotonicFrameClock {
        // The delay runs on the test dispatcher, so each frame costs 16 ms of virtual time and
        // only fires once the scheduler is advanced that far.
        override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R {
            delay(16)
            // Virtual time is in milliseconds and frame time in nanoseconds: after the first frame
            // currentTime is 16, giving 16_000_000 ns.
            return onFrame(scheduler.currentTime * 1_000_000)
        }
    }
    /**
     * The frame clock sits in the scope's context, so animations the state launches in this scope
     * find it. StandardTestDispatcher queues their work until the scheduler runs it.
     */
    private val scope = TestScope(StandardTestDispatcher(scheduler) + frames)

    /**
     * Cancelling the scope after each test stops any animation loops still waiting on frames.
     */
    @After
    fun stop() = scope.cancel()

    /**
     * Random(1) makes line choices repeatable, nowMs reads the virtual clock so reaction holds
     * expire under advanceTimeBy, and the log discards everything.
     */
    private fun state(mood: String, config: FridayConfig = bundled): CharacterState =
        CharacterState(
            CharacterSpec.from(config),
            MoodId(mood),
            scope,
            nowMs = { scheduler.currentTime },
            random = Random(1),
            log = CharacterLog { },
        )

    @Test
    fun aTapPlaysTheMoodsReactionForItsHoldAndReportsTheLineAndMotionLength() {
        val s = state("happy")
        val spec = s.spec.moods.getValue(MoodId("happy"))
        val out = s.tap()
        assertEquals(spec.tap.react, s.face.reaction)
        assertEquals(spec.tapLines.firstOrNull(), out.line)
        assertFalse(out.wokeFromQuiet)
        // The reported length comes from the spec's motion table, falling back to
        // Motions.defaultMs when the motion has no entry.
        assertEquals(s.spec.motionMs[spec.tap.motion] ?: Motions.defaultMs(spec.tap.motion), out.motionMs)
        // One millisecond past the hold is enough for the reaction to clear.
        scheduler.advanceTimeBy(spec.tap.reactMs + 1)
        assertNull(s.face.reaction)
    }

    @Test
    fun aTapWhileQuietWakesHerWithJoyAndNoLine() {
        val s = state("happy")
        s.setQuiet(true)
        val out = s.tap()
        assertTrue(out.wokeFromQuiet)
        assertNull(out.line)
        assertFalse(s.isQuiet)
        assertEquals(Reactions.joy, s.face.reaction)
    }

    @Test
    fun onlyAnArmedDownwardPullPutsHerToSleepAndAStubbornMoodGetsNoJoy() {
        val s = state("happy")
        s.beginDrag()
        s.drag(0f, 200f)
        // A straight downward pull arms the drag, so endDrag reports true and she goes quiet.
        assertTrue(s.endDrag(0f, 0f))
        assertTrue(s.isQuiet)

        val t = state("happy")
        t.beginDrag()
        // A mostly sideways pull (200 across, 20 down) does not arm, so endDrag returns false and
        // she shows joy instead.
        t.drag(200f, 20f)
        assertFalse(t.endDrag(0f, 0f))
        assertEquals(Reactions.joy, t.face.reaction)

        // Angry given a drag reach below 3/4 of the freest mood's resists: skeptic, then no joy.
        val angry = state("angry", stubbornAngry())
        assertTrue(angry.isStubborn)
        angry.beginDrag()
        // A stubborn mood shows skeptic as soon as the drag begins.
        assertEquals(Reactions.skeptic, angry.face.reaction)
        angry.drag(0f, 200f)
        // The same downward pull that put the happy mood to sleep fails here, and skeptic stays
        // with no joy.
        assertFalse(angry.endDrag(0f, 0f))
        assertEquals(Reactions.skeptic, angry.face.reaction)
    }

    @Test
    fun theTargetFaceLayersReactionQuietPoseAndOverridesInThatOrder() {
        val s = state("happy")
        // Each assertion adds one layer on top of the previous ones, so the later values show
        // which layer wins.
        s.react(Reactions.joy)
        assertEquals(1f, s.face.targetFace().mouthStrokeBottom)
        s.setQuiet(true)
        // Quiet sets rise to the spec's quietRiseDp token even while the joy reaction is still
        // held.
        assertEquals(s.spec.tokens.quietRiseDp, s.face.targetFace().rise)
        assertEquals(42f, s.face.targetFace().lidTop)
        // Overrides beat quiet: rise becomes 5 in place of quietRiseDp.
        s.riseOverride = 5f
        s.tiltOverride = 3f
        assertEquals(5f, s.face.targetFace().rise)
        assertEquals(3f, s.face.targetFace().tiltDeg)
        // The Yawn pose reshapes the mouth, but rise stays at the override of 5, so overrides sit
        // above poses too.
        s.holdPose(FacePose.Yawn)
        val yawn = s.face.targetFace()
        assertEquals(11f, yawn.mouthWidth)
        assertEquals(13f, yawn.mouthHeight)
        assertEquals(5f, yawn.rise)
    }

    @Test
    fun reactionsPosesAndCatFacesFollowTheirTables() {
        val base = bundledSpec.moods.getValue(MoodId("happy")).face
        // apply returns the base face reshaped by the reaction, or null for an unknown id, as the
        // nope case shows.
        val joy = Reactions.apply(Reactions.joy, base)!!
        assertEquals(1f, joy.mouthStrokeBottom)
        assertEquals(0f, joy.mouthStrokeTop)
        assertEquals(MouthRadii(0f, 0f, 12f, 12f), joy.mouthRadii)
        assertEquals(1f, Reactions.apply(Reactions.gulp, base)!!.mouthFill)
        assertNull(Reactions.apply(ReactionId("nope"), base))
        // 2200 ms is the default hold for shut when a caller gives none.
        assertEquals(2200L, Reactions.defaultHoldMs(Reactions.shut))

        // The same pose can aim differently per look: Think centres the cat's gaze, while the egg
        // looking down gets y -6 for Think and 4 for Room.
        assertEquals(GazeTarget.At(0f, 0f), Poses.gaze(FacePose.Think, CatLook))
        assertEquals(GazeTarget.At(0f, -6f), Poses.gaze(FacePose.Think, EggLook, lookDown = true))
        assertEquals(GazeTarget.At(0f, 4f), Poses.gaze(FacePose.Room, EggLook, lookDown = true))

        // A reaction outranks the mood: joy gives Happy even for angry, and shut gives Sleepy.
        assertEquals(CatFaceId.Happy, CatFaceId.of(MoodId("angry"), Reactions.joy))
        assertEquals(CatFaceId.Sleepy, CatFaceId.of(MoodId("happy"), Reactions.shut))
        // Mood names match regardless of case, and an unknown mood falls back to Happy.
        assertEquals(CatFaceId.Angry, CatFaceId.of(MoodId("ANGRY"), null))
        assertEquals(CatFaceId.Happy, CatFaceId.of(MoodId("unknown"), null))
    }

    @Test
    fun dragPhysicsCapsTheOffsetAndWarpsByDirection() {
        // With a very large pull, offsetX stays within the 46 cap while offsetY exceeds it, so
        // vertical travel is treated differently from horizontal.
        assertTrue(DragMath.offsetX(10_000f, 46f) <= 46f)
        assertTrue(DragMath.offsetY(10_000f, 46f) > 46f)
        // The same values (10, 80, 56) arm only when not angry, and raising the first from 10 to
        // 100 disarms them.
        assertFalse(DragMath.isArmed(10f, 80f, 56f, angry = true, quiet = false))
        assertFalse(DragMath.isArmed(100f, 80f, 56f, angry = false, quiet = false))
        assertTrue(DragMath.isArmed(10f, 80f, 56f, angry = false, quiet = false))
        // A near-zero offset gives Deform.None. A straight-down pull squashes wider and shorter at
        // angle 0, and a straight-up pull gives -90 degrees.
        assertEquals(Deform.None, DragMath.deform(0.1f, 0.1f))
        val squash = DragMath.deform(0f, 52f)
        assertEquals(0f, squash.angleDeg)
        assertTrue(squash.sx > 1f && squash.sy < 1f)
        assertEquals(-90f, DragMath.deform(0f, -110f).angleDeg, 0.01f)
    }

    @Test
    fun exitsAndHopsRunFromTheirHeldStartToRest() {
        val cat = catLeap()
        // Tracks are sampled by progress first, with the same two trailing arguments (1, 30):
        // alpha runs from 1 at the start to 0 at the end.
        assertEquals(1f, cat.alpha.at(0f, 1f, 30f), 0.001f)
        assertEquals(0f, cat.alpha.at(1f, 1f, 30f), 0.001f)
        assertEquals(16f, cat.translationY.at(0.25f, 1f, 30f), 0.001f)
        assertEquals(-30f, cat.translationX.at(0f, 1f, 30f), 0.001f)
        // The egg hop ends 168 to the left at full progress.
        assertEquals(-168f, eggHop().translationX.at(1f, 0f, 0f), 0.001f)

        // Progress 0 of the jump is exactly the rest pose, and at a quarter the pose's ty is -22.
        assertEquals(HopPose.rest, Motions.poseAt(Motions.jump, 0f))
        assertEquals(-22f, Motions.poseAt(Motions.jump, 0.25f)!!.ty, 0.001f)
        // An unknown motion has no pose and falls back to a 500 ms length.
        assertNull(Motions.poseAt(MotionId("nope"), 0.5f))
        assertEquals(500L, Motions.defaultMs(MotionId("nope")))
    }

    /** The bundled config with angry's drag reach cut to 20dp. */
    private fun stubbornAngry(): FridayConfig {
        // Adds a dragMaxAngry spring token of 20 to the bundled tokens. Map plus a pair replaces
        // or adds that one key and leaves the rest as they are.
        val springs = tokens.getValue("springs").jsonObject + ("dragMaxAngry" to JsonPrimitive(20))
        val moods = presence.getValue("moods").jsonObject
        val angry = moods.getValue("angry").jsonObject
        // Points angry's motion.dragMax at the new token by name.
        val motion = angry.getValue("motion").jsonObject + ("dragMax" to JsonPrimitive("dragMaxAngry"))
        // Every JSON level on the path to angry's motion is rebuilt with the edited child, since
        // the parsed objects are read-only maps.
        return ConfigCodec.decodeConfig(
            JsonObject(tokens + ("springs" to JsonObject(springs))),
            JsonObject(presence + ("moods" to JsonObject(moods + ("angry" to JsonObject(angry + ("motion" to JsonObject(motion))))))),
        )
    }

    /**
     * Assets are read once per test class. The paths are relative to the working directory, so
     * tests must run from the module directory.
     */
    private companion object {
        val tokens = asset("friday-tokens.json")
        val presence = asset("friday-presence.json")
        val bundled: FridayConfig = ConfigCodec.decodeConfig(tokens, presence)
        val bundledSpec = CharacterSpec.from(bundled)

        fun asset(name: String): JsonObject =
            ConfigCodec.json.parseToJsonElement(File("src/main/assets/$name").readText()).jsonObject
    }
}
