package app.friday.feature.home

/**
 * Raw layout inputs read from the environment.
 *
 * Pure data (not a Compose composable), so [HomeLayoutMath] is unit-testable
 * without an Android runtime.
 *
 * @param screenHeight the window height.
 * @param threeButtonNav whether the nav inset is the three-button cluster (else gesture).
 * @param roomBottom the measured bottom of the roommate cluster, in the
 *   stage's coordinates — no clearance included.
 * @param clockRowBottom the measured bottom of the clock row, in the
 *   stage's coordinates — the open face's top anchor.
 */
data class HomeLayoutInput(
    val screenHeight: Double,
    val threeButtonNav: Boolean,
    val roomBottom: Double,
    val clockRowBottom: Double,
)
