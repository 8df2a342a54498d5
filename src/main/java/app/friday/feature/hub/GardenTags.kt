package app.friday.feature.hub

/**
 * Named test tags for the garden's layout nodes.
 */
internal object GardenTags {
    /** The paintings. */
    const val PAINTING = "garden-painting"

    /** The grass tuft. */
    const val TUFT = "garden-tuft"

    /** The cat. */
    const val CAT = "garden-cat"

    /**
     * Builds one tag per thing id, e.g. "pond" gives "garden-thing-pond".
     */
    fun thing(id: String) = "garden-thing-$id"
}
