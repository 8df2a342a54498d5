package app.friday.feature.screentime

/** The time window the page summarises. */
enum class RangeMode { Day, Week }
