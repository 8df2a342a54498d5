package app.friday.feature.screentime

/** One figure of an app's detail: the value above, what it counts below. */
data class FactUi(val value: String, val label: String)
