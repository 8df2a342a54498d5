package app.friday.feature.screentime

/** The time window the page summarises. */
internal enum class RangeMode { Day, Week }
