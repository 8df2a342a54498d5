package app.friday.feature.settings

/** Microcopy for the "Your day" edits that get refused. */
object DayEditCopy {
    /** Wording for "wind-down can't be your wake time". */
    const val SAME_TIMES = "Wind-down can't be your wake time."
}
