package app.friday.feature.settings

/** Which "Your day" time a clock edit targets. */
enum class DayEdit { Wake, WindDown }
