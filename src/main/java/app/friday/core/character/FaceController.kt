package app.friday.core.character

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import app.friday.core.config.MoodId
import app.friday.core.config.ReactionId

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The character's public surface.
 *
 * Everything is a [FaceParams] *target* that [FaceMorph] eases to.
 *
 * Composition of the target:
 *
 *   reaction face if a reaction is pinned, else the forced or chosen mood
 *     → quiet rise and [QUIET_LID_TOP] folded in when quiet
 *     → hold pose
 *     → small filter
 *     → rise and tilt overrides
 */
class FaceController(
    private val spec: CharacterSpec,
    private val scope: CoroutineScope,
    private val log: CharacterLog,
    initialMood: MoodId,
    /** Start with the rise of the initial face at zero. */
    startHidden: Boolean,
) {

    /** Emotions only — reactions layer on top, casting no mood. */
    private var chosenMood by mutableStateOf(initialMood)
    var forcedMood: MoodId? by mutableStateOf(null)
        private set

    fun setMood(id: MoodId) { chosenMood = id; retarget() }
    fun forceMood(id: MoodId?) { forcedMood = id; retarget() }
    /**
     * A forced mood wins over the chosen one; forcing null falls back to the chosen mood.
     */
    val mood: MoodId get() = forcedMood ?: chosenMood
    val moodSpec: MoodSpec get() = spec.moodOrDefault(mood)

    /** Quiet mode: folds the quiet rise and [QUIET_LID_TOP] into the target. */
    var quiet by mutableStateOf(false)
        private set
    var reducedMotion by mutableStateOf(false)
    var riseOverride: Float? by mutableStateOf(null)
        private set
    var tiltOverride: Float? by mutableStateOf(null)
        private set

    fun quietTo(on: Boolean) { quiet = on; retarget() }
    fun pinRise(rise: Float?) { riseOverride = rise; retarget() }
    fun pinTilt(tilt: Float?) { tiltOverride = tilt; retarget() }

    /** Held pose + small presentation; set by [hold] and [release]. */
    var pose: FacePose? by mutableStateOf(null)
        private set
    var small by mutableStateOf(false)
        private set
    var doodle by mutableStateOf(false)
        private set

    /** Face opacity. */
    var alpha by mutableFloatStateOf(1f)
    /** The held reaction. Cleared by [clearReaction] or when its hold expires. */
    var reaction: ReactionId? by mutableStateOf(null)
        private set
    private var reactionJob: Job? = null

    /**
     * With startHidden only the morph's starting face has zero rise, so unless the target's rise
     * is also zero, the first retarget eases the rise in.
     */
    val morph = FaceMorph(
        targetFace().let { if (startHidden) it.copy(rise = 0f) else it }
    )

    // ── public surface ────────────────────────────────────────────────────────

    fun hold(pose: FacePose, doodle: Boolean = false) {
        this.pose = pose
        this.doodle = doodle
        small = true
        retarget()
    }

    fun release() {
        pose = null
        doodle = false
        small = false
        retarget()
    }

    /**
     * Pin a reaction for an explicit [holdMs], else the spec's hold for it, else
     * the reaction's default hold. Unknown reactions are logged and ignored.
     */
    fun react(id: ReactionId, holdMs: Long?) {
        // A reaction is known only if it can be applied to the current mood face; null means
        // unknown, and nothing is changed.
        if (Reactions.apply(id, moodSpec.face) == null) {
            log.warn("Unknown reaction '$id' ignored")
            return
        }
        // Cancel the previous timer first, or it would clear this newer reaction early.
        reactionJob?.cancel()
        reaction = id
        retarget()

        // Hold precedence: an explicit holdMs (never for shut), then the spec's per-reaction hold,
        // then the reaction's default.
        val hold = when (id) {
            Reactions.shut -> null          // shut ignores an explicit hold
            else -> holdMs
        } ?: spec.reactionHoldMs[id]
            ?: Reactions.defaultHoldMs(id)
        reactionJob = scope.launch {
            delay(hold)
            reaction = null
            retarget()
        }
    }

    /**
     * Cancelling the timer keeps a stale expiry from retargeting later.
     */
    fun clearReaction() {
        reactionJob?.cancel()
        reaction = null
        retarget()
    }

    // ── target composition ────────────────────────────────────────────────────

    /** The face the morph is easing toward right now — purely a function of state. */
    fun targetFace(): FaceParams {
        val moodFace = moodSpec.face

        // 1) reaction, else mood.
        var face = reaction?.let { Reactions.apply(it, moodFace) } ?: moodFace

        // 2) the quiet rise, with the lids pinned.
        if (quiet) {
            // Applied after the reaction, so quiet mode overrides any lid value the reaction set.
            face = face.copy(
                rise = spec.tokens.quietRiseDp,
                lidTop = QUIET_LID_TOP,
            )
        }

        // 3) hold pose.
        pose?.let { face = Poses.apply(it, face) }

        // 4) small presentation.
        if (small) face = Poses.small(face)

        // 5) overrides win last.
        riseOverride?.let { face = face.copy(rise = it) }
        // Overrides come after pose and small, so a pinned rise or tilt always survives them.
        tiltOverride?.let { face = face.copy(tiltDeg = it) }
        return face
    }

    /** Re-ease toward the current target; a no-op when nothing changed. */
    fun retarget() {
        val target = targetFace()
        // Skipping an unchanged target keeps an ease in flight from being cancelled and restarted.
        if (target == morph.target) return
        // Only one morph runs at a time. The new one starts from the face currently shown, so
        // interrupting causes no jump.
        morphJob?.cancel()
        // A held reaction sets its own mouth timing.
        val mouthMs = reaction?.let { Reactions.mouthMs(it) } ?: 400f
        morphJob = scope.launch { morph.animateTo(target, reducedMotion, mouthMs) }
    }

    private var morphJob: Job? = null

    private companion object {
        /** The lid value quiet mode pins. */
        const val QUIET_LID_TOP = 42f
    }
}
