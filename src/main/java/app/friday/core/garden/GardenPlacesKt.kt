@file:JvmName("GardenPlacesKt")

package app.friday.core.garden

/** Plate pixels; the layout tunings' fractions multiply these. */
const val PLATE_W = 1536f
/**
 * The plate is 3:2, so a height fraction of 0.5 is 512 pixels.
 */
const val PLATE_H = 1024f
