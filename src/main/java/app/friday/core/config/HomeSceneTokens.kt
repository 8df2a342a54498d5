package app.friday.core.config

import kotlinx.serialization.Serializable

// ── Home-screen scene tokens ─────────────────────────────────────────
//
// Serializable tokens describing the home-screen scene. Every field is
// optional; absent fields fall back to null (or an empty motion list).

@Serializable
data class HomeSceneTokens(
    val art: String? = null,
    val sky: String? = null,
    val bars: String? = null,
    val mist: MistTokens? = null,
    // Named motion effects; see `windy` and `fireflies` below.
    val motion: List<String> = emptyList(),
    val wind: String? = null,
    val blades: String? = null,
    val clouds: String? = null,
    val character: String? = null,
) {
    // True when a wind token is set and motion names a group that moves in
    // the wind (grass/leaves).
    val windy: Boolean get() = !wind.isNullOrBlank() && motion.any { it in WIND }

    // True when motion names the fireflies effect.
    val fireflies: Boolean get() = FIREFLIES in motion

    companion object {
        /**
         * Exact, case-sensitive names; "Grass" would not count. Either name alone makes the scene
         * windy, but only with a non-blank wind token.
         */
        val WIND = setOf("grass", "leaves")
        /**
         * Compared by exact string against motion entries; repeating it changes nothing.
         */
        const val FIREFLIES = "fireflies"
    }
}
