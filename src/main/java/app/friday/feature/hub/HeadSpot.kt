package app.friday.feature.hub

/**
 * Where the cat's head sits in its sprite: its position ([x], [y]) and its [height].
 */
data class HeadSpot(val x: Float, val y: Float, val height: Float)
