package app.friday.feature.goals

/** One ruler tick: its x and whether it is a major tick. */
private class RulerTick(val x: Float, val major: Boolean)
