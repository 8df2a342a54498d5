package app.friday.core.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/**
 * A configured rule.
 *
 * @property id           stable rule id.
 * @property conditions   signal predicates keyed by signal name, serialized as "when".
 * @property mood         mood id to present the rule under.
 * @property tag          optional short label.
 * @property speech       candidate lines.
 * @property actions      actions to trigger.
 * @property react        optional reaction id.
 * @property ttlMin       optional rule-level time-to-live in minutes.
 */
@Serializable
data class Rule(
    val id: RuleId,
    @SerialName("when") val conditions: Map<String, JsonElement> = emptyMap(),
    val mood: MoodId,
    val tag: String? = null,
    val speech: List<String>,
    val actions: List<ActionSpec> = emptyList(),
    val react: ReactionId? = null,
    @SerialName("ttlMin") val ttlMin: JsonPrimitive? = null,
)
