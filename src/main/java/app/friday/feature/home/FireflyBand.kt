package app.friday.feature.home

/**
 * The band the fireflies roam, as fractions of the holding area's height.
 */
object FireflyBand {
  /**
   * TOP must stay below BOTTOM. The band covers 14% of the height, starting halfway down.
   */
  const val TOP = 0.50f

  const val BOTTOM = 0.64f
}
