package app.friday.feature.screentime

/** Render data for one bar of the strip chart. */
data class StripBarUi(val fraction: Float, val empty: Boolean, val now: Boolean)
