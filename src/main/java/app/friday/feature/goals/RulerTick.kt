package app.friday.feature.goals

/** One ruler tick: its x and whether it is a major tick. */
internal class RulerTick(val x: Float, val major: Boolean)
