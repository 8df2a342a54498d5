package app.friday.feature.home

/** The spring and thresholds that shape the drawer's motion. */
data class DrawerTokens(
    val dampingRatio: Float = 0.86f,
    val stiffness: Float = 380f,
    val openAt: Float = 0.6f,
    val flingPerSecond: Float = 1.2f
)
