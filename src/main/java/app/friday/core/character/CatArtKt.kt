@file:JvmName("CatArtKt")

package app.friday.core.character

private const val HEAD_BOTTOM = 200f

private const val INK_WIDTH = 3.2f

/** Seed for the cat's wobble. */
const val CAT_WOBBLE_SEED: Int = 1

/**
 * Seated counterpart of HEAD_BOTTOM, 96 units less.
 */
private const val SEAT_HEAD_BOTTOM = 104f
