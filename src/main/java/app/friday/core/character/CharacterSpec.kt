package app.friday.core.character

import app.friday.core.config.CharacterId
import app.friday.core.config.Choreography
import app.friday.core.config.FridayConfig
import app.friday.core.config.Idle
import app.friday.core.config.MoodId
import app.friday.core.config.MotionId
import app.friday.core.config.ReactionId
import app.friday.core.config.SpringId
import app.friday.core.config.SpringSpec

/**
 * The character's design spec, flattened once from the resolved config.
 */
class CharacterSpec private constructor(
    val moods: Map<MoodId, MoodSpec>,
    val defaultMood: MoodId,
    val gazeTable: GazeTable,
    val reactionHoldMs: Map<ReactionId, Long>,
    val motionMs: Map<MotionId, Long>,
    val choreography: Choreography,
    val idle: Idle,
    val tokens: CharacterTokens,
    /** Which bundled character ([CharacterId]) this spec drives; [CharacterLooks] keys on it. */
    val character: CharacterId = CharacterId.Egg,
) {
    /**
     * Returns null for any mood that was skipped when the spec was built.
     */
    fun mood(id: MoodId): MoodSpec? = moods[id]

    /**
     * Never throws for a spec built by from(), because defaultMood is always one of the built
     * keys.
     */
    fun moodOrDefault(id: MoodId): MoodSpec =
        moods[id] ?: moods.getValue(defaultMood)

    companion object {
        // Fallbacks for a mood whose spring or drag scalar is missing from the tokens file.
        private val Jelly = SpringSpec(0.4, 400.0)
        private const val DEFAULT_DRAG_MAX = 46f

        // Fallbacks for the shared gesture springs and scalars when the tokens file lacks them.
        private val Quiet = SpringSpec(0.75, 200.0)
        private val EyeLag = SpringSpec(0.55, 120.0)
        private const val DEFAULT_TOUCH_SLOP = 8f
        private const val DEFAULT_QUIET_PULL = 56f
        private const val DEFAULT_QUIET_RISE = 60f

        fun from(config: FridayConfig): CharacterSpec {
            val tk = config.tokens
            val presence = config.presence
            // The character's look may override each mood's face rise.
            val look = CharacterLooks.of(config.character)
            val moods = buildMap<MoodId, MoodSpec> {
                for ((id, m) in presence.moods) {
                    // A mood with no face in the tokens file is left out entirely, so mood()
                    // returns null for it.
                    val face = tk.moods[id]?.face ?: continue
                    val motion = m.motion
                    val tapLines = m.tapLines
                    put(
                        id,
                        MoodSpec(
                            face = FaceParams.from(face).let { f -> look.rise(id)?.let(f::copy) ?: f },
                            tag = m.tag,
                            tapLines = tapLines,
                            gaze = m.gaze,
                            spring = tk.spring(motion.spring) ?: Jelly,
                            dragMax = tk.springScalar(motion.dragMax)?.toFloat() ?: DEFAULT_DRAG_MAX,
                            zzz = motion.zzz,
                            entrance = motion.entrance,
                            tap = motion.tap,
                        ),
                    )
                }
            }
            // Any scalar missing from the tokens file takes the given fallback.
            val scalar = { key: String, fallback: Float -> tk.springScalar(key)?.toFloat() ?: fallback }
            // Fall back to the first declared mood when defaultMood names none of the built moods.
            val safeDefault =
                if (presence.defaultMood in moods) presence.defaultMood else moods.keys.first()
            return CharacterSpec(
                moods = moods,
                defaultMood = safeDefault,
                gazeTable = GazeTable(
                    presence.gazeTable.mapNotNull { (k, v) ->
                        // Entries that aren't an (x, y) pair are dropped.
                        if (v.size == 2) k to (v[0].toFloat() to v[1].toFloat()) else null
                    }.toMap(),
                ),
                reactionHoldMs = presence.reactions.mapValues { (_, r) -> r.holdMs },
                motionMs = presence.motions.mapValues { (_, m) -> m.ms },
                choreography = presence.choreography,
                idle = presence.idle,
                // The gesture tokens, read once with their fallbacks.
                tokens = CharacterTokens(
                    quietSpring = tk.spring(SpringId("quiet")) ?: Quiet,
                    eyeLagSpring = tk.spring(SpringId("eyeLag")) ?: EyeLag,
                    touchSlopDp = scalar("touchSlopDp", DEFAULT_TOUCH_SLOP),
                    quietPullDp = scalar("quietPullDp", DEFAULT_QUIET_PULL),
                    quietRiseDp = scalar("quietRiseDp", DEFAULT_QUIET_RISE),
                    feedFlightMs = scalar("feedFlightMs", 560f).toLong(),
                ),
                character = config.character,
            )
        }
    }
}
