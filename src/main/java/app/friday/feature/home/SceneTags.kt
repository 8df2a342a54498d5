/*
 * Holds fixed string tags, one per drawn layer, with a prefix for each group: sheet for ground and
 * hill, scene for the backdrop layers, cat for the paws and their shadows.
 */
package app.friday.feature.home

/** Tags for the cat's scene layers. */
internal object SceneTags {
    const val GROUND = "sheet-ground"
    const val HILL = "sheet-hill"
    const val CLOUDS = "scene-clouds"
    const val MIST = "scene-mist"
    const val PAINTING = "scene-painting"
    const val BLADES = "scene-blades"
    const val FIREFLIES = "scene-fireflies"
    const val PAWS = "cat-paws"
    const val PAW_SHADOWS = "cat-paw-shadows"
}
