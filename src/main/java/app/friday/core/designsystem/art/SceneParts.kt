package app.friday.core.designsystem.art

/**
 * A scene's moving parts, each a full SVG or null when the scene leaves it out.
 */
data class SceneParts(
    val wind: String? = null,
    val crest: String? = null,
    val tuft: String? = null,
    val blades: String? = null,
    val clouds: String? = null,
    /** Tuft viewBox width. */
    val tuftWidth: Int = 0,
    /** Ground line as a fraction of the part's height, or null for none. */
    val groundAt: Float? = null,
)
