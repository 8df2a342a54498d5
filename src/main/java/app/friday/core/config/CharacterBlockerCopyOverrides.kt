/*
 * Holds optional copy overrides for decoding with kotlinx.serialization; every field has a
 * default, so absent keys become null or an empty map.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Each hold line is decoded through BlockerHoldLineSerializer instead of a generated serializer.
 */
@Serializable
data class CharacterBlockerCopyOverrides(
    val head: String? = null,
    val pokeTile: List<String>? = null,
    val pokeMe: List<String>? = null,
    val holdLines: List<@Serializable(with = BlockerHoldLineSerializer::class) BlockerHoldLine>? = null,
    val labels: Map<String, String> = emptyMap(),
)
