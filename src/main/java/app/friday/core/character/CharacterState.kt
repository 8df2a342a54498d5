package app.friday.core.character

import android.os.SystemClock
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import app.friday.core.config.MoodId
import app.friday.core.config.MotionId
import app.friday.core.config.ReactionId
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The state of one character. Its controllers run the face, the physics, the motions and the gaze;
 * an idle scheduler drives its autonomous life, switching between the [IdlePhase]s.
 */
class CharacterState(
	val spec: CharacterSpec,
	initialMood: MoodId,
	private val scope: CoroutineScope,
	startHidden: Boolean = false,
	nowMs: () -> Long = SystemClock::uptimeMillis,
	random: Random = Random.Default,
	/** Where the state machine reports itself — defaults to [CharacterLog.Android]. */
	private val log: CharacterLog = CharacterLog.Android,
) {
	/** The look for this character, chosen through the character registry. */
	val look: CharacterLook = CharacterLooks.of(spec.character)

	// The collaborators.
	internal val face = FaceController(spec, scope, log, initialMood, startHidden)
	/**
	 * The controllers read reduced motion through these lambdas on each use, so a change made
	 * through face takes effect in them without rebuilding them.
	 */
	internal val physics = PhysicsController(spec, scope) { face.reducedMotion }
	internal val motions = MotionController(spec, scope, log) { face.reducedMotion }
	internal val gaze = GazeController(spec, scope, log, { restingGaze() }) { face.reducedMotion }

	/** Whether the character is clinging. */
	var clinging by mutableStateOf(false)

	/** The cat skin currently worn — plain by default. */
	var skin by mutableStateOf(CatSkin.plain)

	/** Supplies the paws level; read on demand. */
	var pawsLevel: () -> Float = { 0f }

	/** Whether the tail is drawn. */
	var tailShown by mutableStateOf(true)

	/** How far the paws are shown. */
	val pawsShown: Float
		get() = catPawsShown()

	/** The look's own state, told whether the character is clinging. */
	internal val lookState = look.newState(scope, face) { clinging }

	internal var phase by mutableStateOf(IdlePhase.Lively)
		private set
	private var density: Float = 1f
	private var dragDx = 0f
	private var dragDy = 0f

	/** Whether the held pose's resting gaze looks down. */
	private var chatLooksDown = false

	private val actions = CharacterIdleActions(this, random)
	private val scheduler = IdleScheduler(spec.idle, actions, random, nowMs) { phase = it }

	/** The largest drag reach of any mood. */
	private val freeDragMax = spec.moods.values.maxOf { it.dragMax }
	private var entranceJob: Job? = null

	// Public read-outs ------------------------------------------------------------------------------

	val mood: MoodId get() = face.mood
	val tag: String
		get() = face.moodSpec.tag
	val isQuiet: Boolean get() = face.quiet
	val isLively: Boolean get() = phase == IdlePhase.Lively

	/** Whether this mood's [MoodSpec.dragMax] is below [NORMAL_DRAG_FRACTION] of the freest mood's, so it
	 * resists a drag. */
	val isStubborn: Boolean
		get() = face.moodSpec.dragMax < freeDragMax * NORMAL_DRAG_FRACTION

	/** Reduced motion: turning it on brings the physics and the motions to rest. */
	var reducedMotion: Boolean
		get() = face.reducedMotion
		set(value) {
			// Setting the same value does nothing. Turning reduced motion off only flips the flag
			// and leaves the physics and motions as they are.
			if (value == face.reducedMotion) return
			face.reducedMotion = value
			if (value) {
				physics.stopAtRest()
				// The motions are stopped inside a launched coroutine, while the physics stop at
				// once.
				scope.launch { motions.stopAtRest() }
			}
		}

	// Mood ------------------------------------------------------------------------------------------

	fun setMood(id: MoodId) {
		// Reselecting the current mood returns here, so its reaction is not cleared and its
		// entrance does not replay.
		if (id == face.mood) return
		face.clearReaction()
		face.setMood(id)
		afterMoodChange()
	}

	/** Forces a mood over the current one; `null` follows the mood again. */
	fun forceMood(id: MoodId?) {
		// Passing the same forced mood again, including null twice, changes nothing.
		if (id == face.forcedMood) return
		face.clearReaction()
		face.forceMood(id)
		afterMoodChange()
	}

	/**
	 * Wake the scheduler first, then rest the gaze, then play the entrance, so the entrance starts
	 * from the new mood's resting look.
	 */
	private fun afterMoodChange() {
		wake()
		// Back to the new mood's resting look, then its entrance.
		gaze.rest()
		playEntrance()
	}

	/** The resting look: the current pose's gaze if it has one, otherwise the mood's named gaze. */
	private fun restingGaze(): GazeTarget = face.pose
		?.let { Poses.gaze(it, look, chatLooksDown) }
		?: GazeTarget.Named(face.moodSpec.gaze)

	private fun playEntrance() {
		// The old entrance is cancelled before the small-face and no-entrance checks, so a pending
		// entrance from the previous mood never plays after a change.
		entranceJob?.cancel()
		if (face.small) return // a small face plays no entrance
		val entrance = face.moodSpec.entrance ?: return
		entranceJob = scope.launch {
			delay(entrance.delayMs)
			motion(entrance.motion)
		}
	}

	/** The first appearance: with reduced motion the face snaps and fades in, otherwise it retargets.
	 * Then the mood's entrance plays. */
	fun appear() {
		// The face is snapped to its target, set fully transparent, then faded from 0 to 1 over
		// FADE_IN_MS.
		if (face.reducedMotion) {
			// Snap the face, then fade it in.
			face.morph.snapTo(face.targetFace())
			face.alpha = 0f
			scope.launch { animate(0f, 1f, animationSpec = tween(FADE_IN_MS)) { v, _ -> face.alpha = v } }
		} else {
			face.retarget()
		}
		playEntrance()
	}

	// React · motion · line -------------------------------------------------------------------------

	/** Plays a face reaction — with an explicit hold, or else the default. */
	fun react(id: ReactionId, holdMs: Long? = null) = face.react(id, holdMs)

	/** Plays a hop / body motion. */
	fun motion(id: MotionId) = motions.play(id)

	/** Plays one gaze line. */
	fun playLine(sequence: GazeSequence) = gaze.playLine(sequence)

	/** Returns the gaze to the mood's resting look. */
	fun restGaze() = gaze.rest()

	/** Looks at [target]. */
	fun setGaze(target: GazeTarget) = gaze.look(target)

	/** Holds the gaze on [target]. */
	fun holdGaze(target: GazeTarget?) = gaze.hold(target)

	// Attention & quiet -----------------------------------------------------------------------------

	fun lookAt(dx: Float, dy: Float) {
		wake()
		gaze.followFinger(dx, dy)
	}

	/** The finger has lifted; the gaze stops following it. */
	fun releaseGaze() = gaze.releaseFinger()

	/** Turns quiet on or off. */
	fun setQuiet(on: Boolean) = face.quietTo(on)

	/** Wakes the idle scheduler. */
	fun wake() = scheduler.wake()

	// Touch reactions -------------------------------------------------------------------------------

	/**
	 * A tap: the mood's tap reaction, or a wake-pop out of quiet (a sleeping character reacts joy →
	 * boop). Reports the tap motion's duration.
	 */
	fun tap(): TapOutcome {
		wake()
		// A quiet tap ends quiet, holds joy for 900 ms, plays a boop, and reports no line.
		if (face.quiet) {
			setQuiet(false)
			react(Reactions.joy, holdMs = QUIET_WAKE_HOLD_MS)
			motion(Motions.boop)
			return TapOutcome(line = null, wokeFromQuiet = true)
		}
		val mood = face.moodSpec
		motion(mood.tap.motion)
		react(mood.tap.react, mood.tap.reactMs)
		// Under reduced motion the tap reports 0 ms. Otherwise it uses this character's duration
		// for the motion, falling back to the motion's default.
		val boopMs = if (face.reducedMotion) 0L else spec.motionMs[mood.tap.motion] ?: Motions.defaultMs(mood.tap.motion)
		// Only the first tap line is reported, and it is null when the mood has none.
		return TapOutcome(line = mood.tapLines.firstOrNull(), wokeFromQuiet = false, motionMs = boopMs)
	}

	// Drag ------------------------------------------------------------------------------------------

	fun beginDrag() {
		wake()
		physics.beginDrag()
		// Clearing the stored deltas keeps a previous drag's pull from arming the next release
		// before any drag() call.
		dragDx = 0f
		dragDy = 0f
		// Stubborn means the mood's dragMax is below 0.75 of the largest dragMax. For example, if
		// the freest mood's is 100, any mood below 75 is stubborn.
		if (isStubborn) react(Reactions.skeptic, holdMs = STUBBORN_HOLD_MS) // the reluctance, acted out
	}

	fun drag(dx: Float, dy: Float) {
		dragDx = dx
		dragDy = dy
		val dragMax = face.moodSpec.dragMax
		physics.setOffset(DragMath.offsetX(dx, dragMax), DragMath.offsetY(dy, dragMax))

		val slop = spec.tokens.touchSlopDp
		val hint = when {
			// Armed is checked before pulling, so a pull far enough to arm always shows 1.0 rather
			// than 0.55.
			armed() -> HINT_ARMED
			DragMath.isPulling(dx, dy, slop, isStubborn, isQuiet) -> HINT_PULLING
			else -> 0f
		}
		physics.setHint(hint)
	}

	/** Whether the current drag is pulled far enough to put the character to sleep. */
	private fun armed(): Boolean =
		DragMath.isArmed(dragDx, dragDy, spec.tokens.quietPullDp, isStubborn, isQuiet)

	/** The drag ends: the character springs back and goes quiet if the pull was armed, otherwise reacts
	 * with joy unless stubborn. Returns whether the character went quiet. */
	fun endDrag(vx: Float, vy: Float): Boolean {
		val moodSpec = face.moodSpec
		// Armed is judged on the deltas from the last drag() call. If drag() never ran, it is
		// judged on zeros.
		val quietNow = armed()
		physics.release(
			vx = vx, vy = vy,
			spring = moodSpec.spring,
			verticalSpring = if (quietNow) spec.tokens.quietSpring else moodSpec.spring,
		)
		// An armed release snaps with the quiet spring and goes quiet. A stubborn mood gets no
		// reaction, and any other gets joy held for 700 ms.
		if (quietNow) {
			setQuiet(true)
		} else if (isStubborn) {
			// No joy for a stubborn mood.
		} else {
			react(Reactions.joy, holdMs = JOY_ON_RELEASE_MS)
		}
		return quietNow
	}

	/** A design-time face-morph override (rise/tilt). */
	var riseOverride: Float?
		get() = face.riseOverride
		set(rise) {
			face.pinRise(rise)
		}

	var tiltOverride: Float?
		get() = face.tiltOverride
		set(tilt) {
			face.pinTilt(tilt)
		}

	// Keyboard pose -----------------------------------------------------------------------------------

	/** Holds the face pose for a chat [pose]; [lookDown] makes its resting gaze look down. */
	internal fun holdChatPose(pose: ChatPose, lookDown: Boolean = false) = run {
		holdPose(face = FacePose.of(pose), lookDown = lookDown)
	}

	/**
	 * Holds an authored [face] pose and re-rests the gaze in it. [lookDown] makes the resting gaze look
	 * down; [isDoodle] is handed to the face.
	 */
	internal fun holdPose(face: FacePose, lookDown: Boolean = false, isDoodle: Boolean = false) {
		// This must be set before gaze.rest(), because restingGaze() reads it.
		chatLooksDown = lookDown
		this.face.hold(face, isDoodle)
		gaze.rest()
	}

	/** A design-time breathing override; `null` clears it. */
	fun setBreatheOverride(value: Float?) {
		motions.breatheOverride = value ?: -1f
	}

	// Geometry --------------------------------------------------------------------------------

	/** The surface's layout coordinates, once it is placed. */
	internal var coordinates: LayoutCoordinates? = null
		private set

	val feedFlightMs: Long get() = spec.tokens.feedFlightMs

	/** Called by the surface once it is placed, with the current screen density. */
	internal fun attach(layout: LayoutCoordinates, density: Float) {
		coordinates = layout
		this.density = density
	}

	/** The feeding mouth's position in root coordinates — null until the surface is placed. */
	fun mouthRootPosition(): Offset? {
		// Null both before attach() and while the layout is detached.
		val c = coordinates?.takeIf { it.isAttached } ?: return null
		// The local offset is given in dp and multiplied by density to get pixels.
		return c.localToRoot(Offset(54f * density, 85f * density))
	}

	/** Eye-tracks a point given in root coordinates. */
	fun lookAtRoot(root: Offset) {
		val c = coordinates?.takeIf { it.isAttached } ?: return
		val eyes = c.localToRoot(Offset(54f * density, 46f * density)) // the eye line
		val delta = root - eyes
		// The pixel delta is divided by density so lookAt receives dp.
		lookAt(delta.x / density, delta.y / density)
	}

	// Autonomous life -------------------------------------------------------------------------------

	/** The idle loop — lives as long as this call runs. */
	internal suspend fun runIdle() {
		// The finally block resets the flag when the scheduler returns, throws or is cancelled.
		idleRunning = true
		try {
			scheduler.run()
		} finally {
			idleRunning = false
		}
	}

	/** Whether the idle loop is currently running. */
	internal var idleRunning: Boolean = false
		private set

	/**
	 * The lock-screen idle loop: only blinks, at random intervals between [blinkMinMs] and [blinkMaxMs].
	 */
	suspend fun runLockIdle(blinkMinMs: Long, blinkMaxMs: Long) {
		// nextLong's upper bound is exclusive, so the +1 makes blinkMaxMs reachable. blinkMinMs
		// must not exceed blinkMaxMs. The loop ends only when the calling coroutine is cancelled.
		delay(Random.nextLong(blinkMinMs, blinkMaxMs + 1))
		while (true) {
			actions.blink(spec.idle.rest.blinkFrames)
			delay(Random.nextLong(blinkMinMs, blinkMaxMs + 1))
		}
	}

	/** Backgrounding brings the motions to rest. */
	internal fun onPaused() {
		scope.launch { motions.stopAtRest() }
	}

	private companion object {
		/** The fade-in duration of the first appearance under reduced motion. */
		const val FADE_IN_MS = 200

		/** Hold lengths of the reactions to a stubborn drag, a wake from quiet and a release. */
		const val STUBBORN_HOLD_MS = 1400L
		const val QUIET_WAKE_HOLD_MS = 900L
		const val JOY_ON_RELEASE_MS = 700L

		/** Drag hint levels: armed to go quiet, and merely pulling. */
		const val HINT_ARMED = 1.0f
		const val HINT_PULLING = 0.55f

		/** A mood whose drag reach is below this fraction of the freest mood's is stubborn. */
		const val NORMAL_DRAG_FRACTION = 0.75f

	}
}
