package app.friday.feature.home

import app.friday.core.designsystem.art.SceneParts

/**
 * Measures and id helpers for the home's wide art, the measures given as fractions
 * of the plate.
 */
object WideHome {
    /** The wide plate's aspect. */
    const val ASPECT = 1024f / 1536f

    /** The hearth's crown on the plate. */
    const val CROWN = 0.3125f

    /** The ridge on the plate: y ≈ 1110 of 1536 px. */
    const val RIDGE = 0.72265625f

    /** Where the ground band begins on the plate. */
    const val GROUND_FROM = 0.830078125f

    /** Every wide art id's suffix. */
    private const val SUFFIX = "_wide"

    /** The wide scene's parts, its ground starting at [GROUND_FROM]. */
    val parts = SceneParts(groundAt = GROUND_FROM)

    /** The wide variant of a portrait slot id. */
    fun artId(portrait: String): String = "$portrait$SUFFIX"

    /** Whether [id] is a wide art id. */
    fun isWide(id: String): Boolean = id.endsWith(SUFFIX)

    /** The portrait identity a wide id wears — picking a wide id is picking its slot. */
    fun slotArt(id: String): String = id.removeSuffix(SUFFIX)
}
