package app.friday.feature.home

// The clock row, split into the time and its day-period marker; `period` is null when
// there is nothing to render.
data class ClockParts(val time: String, val period: String? = null)
