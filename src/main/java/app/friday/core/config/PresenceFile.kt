package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Top-level presence configuration. Only `schemaVersion`, `defaultMood` and `idle` are required;
 * every other section falls back to its default when absent.
 */
@Serializable
data class PresenceFile(
    val schemaVersion: Int,
    val schemaMinor: Int = 0,
    val blocker: BlockerConfig = BlockerConfig(),
    val focus: FocusPresence = FocusPresence(),
    val name: String? = null,
    val defaultMood: MoodId,
    val thresholds: Thresholds = Thresholds(),
    val idle: Idle,
    val gazeTable: Map<GazeId, List<Double>> = emptyMap(),
    val choreography: Choreography = Choreography(),
    val reactions: Map<ReactionId, ReactionSpec> = emptyMap(),
    val motions: Map<MotionId, MotionSpec> = emptyMap(),
    val actionVocabulary: List<String> = emptyList(),
    val copy: Copy = Copy(),
    val moods: Map<MoodId, MoodPresence> = emptyMap(),
    val characters: Map<CharacterId, CharacterOverrides> = emptyMap(),
    val rules: List<Rule> = emptyList(),
)
