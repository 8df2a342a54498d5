package app.friday.core.config

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.doubleOrNull

/**
 * Every field has a default, so an asset omitting any section still decodes.
 */
@Serializable
data class TokensFile(
    val name: String? = null,
    val version: Int = 0,
    val moods: Map<MoodId, MoodTokens> = emptyMap(),
    val neutrals: Map<String, Map<String, String>> = emptyMap(),
    // Kept as raw JSON; read on demand by the accessors below.
    val springs: JsonObject = JsonObject(emptyMap()),
    val motion: JsonObject = JsonObject(emptyMap()),
    val thresholds: TokenThresholds = TokenThresholds(),
    val hub: HubTokens? = null,
    val themes: ThemesTokens? = null,
    val focus: FocusTokens = FocusTokens(),
) {
    /** {damping, stiffness} for a springs.* token, or null if absent/non-numeric. */
    fun spring(id: SpringId): SpringSpec? {
        // A scalar token under this id is not an object, so it yields null here; springScalar
        // reads those.
        val obj = springs[id.value] as? JsonObject ?: return null
        val damping = (obj["dampingRatio"] as? JsonPrimitive)?.doubleOrNull ?: return null
        // Both fields must parse, or the whole spec is null. A quoted number such as "0.8" still
        // parses.
        val stiffness = (obj["stiffness"] as? JsonPrimitive)?.doubleOrNull ?: return null
        return SpringSpec(damping, stiffness)
    }

    /** A motion spring resolved from the asset when present, else its design default. */
    fun motionSpring(spring: MotionSpring): SpringSpec = spring(spring.id) ?: spring.design

    /** A scalar (non-spec) spring token. */
    fun springScalar(id: String): Double? = (springs[id] as? JsonPrimitive)?.doubleOrNull

    /**
     * A missing group, a non-object group or a non-primitive value gives null.
     */
    fun motionNumber(group: String, key: String): Double? =
        ((motion[group] as? JsonObject)?.get(key) as? JsonPrimitive)?.doubleOrNull

    /** Spring ids present in the asset whose entries decode as a spring spec. */
    fun getSpringIds(): List<SpringId> = springs.keys.map(::SpringId).filter { spring(it) != null }
}
