package app.friday.feature.home

/**
 * The computed measures the Home chat panel lays out with, resolved from the
 * raw [HomeLayoutInput]. All `*Top` values are in the stage’s coordinates
 * (origin at the top of the panel).
 */
data class HomeLayout(
    /** Top of the dock band. */
    val dockTop: Double,
    /** The lowest top the collapsed sheet may take while the minimum rows still fit. */
    val maxTop: Double,
    /** Where the collapsed sheet sits. */
    val collapsed: Double,
    /** Rendered rows at the collapsed height, clamped to the row limits. */
    val rowsFit: Int,
    /** Row area left at the collapsed height. */
    val rowsSpace: Double,
    /**
     * Where the face + clock sit when the sheet is closed: held below the
     * room but no higher than the bare offset above the dock allows.
     */
    val bareTop: Double,
    /** Where the face + clock sit when the sheet is open. */
    val openTop: Double,
    /** Face anchor with the sheet present; equals [collapsed]. */
    val fridayTop: Double,
    /** Face anchor with the sheet away; equals [bareTop]. */
    val fridayTopBare: Double,
)
