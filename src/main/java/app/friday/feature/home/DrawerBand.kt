package app.friday.feature.home

import kotlin.math.max

/** The drawer band's geometry, scaled by a density unit. */
object DrawerBand {
    /** The fraction of the height the band takes. */
    const val SHARE = 0.19f
    /** The band's minimum height, in units. */
    const val MIN = 140f

    /** The distance, in units, over which the lift eases in. */
    const val REACH = 16f
    /** The full lift, in units. */
    const val LIFT = 8f

    /** The band's height: [SHARE] of [height], floored at [MIN] units. */
    fun height(height: Float, unit: Float = 1f): Float =
        max(MIN * unit, SHARE * height)

    /** How far [line] sits past [edge], never negative. */
    fun ride(line: Float, edge: Float): Float = max(0f, line - edge)

    /** The lift: zero while [line] is [REACH] units or more below [edge],
     *  rising to [LIFT] units as it reaches [edge]. */
    fun lift(line: Float, edge: Float, unit: Float = 1f): Float =
        LIFT * unit *
            ((line + REACH * unit - edge) / (REACH * unit)).coerceIn(0f, 1f)
}
