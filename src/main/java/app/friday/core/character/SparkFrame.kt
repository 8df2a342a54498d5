package app.friday.core.character

/** One spark star's pose at a single moment of its beat — alpha + transform. */
internal class SparkFrame(
    val alpha: Float,
    val scale: Float,
    val rotation: Float,
    val drift: Float,  // extra animated Y lift on top of the static star Y
)
