package app.friday.feature.goals

/** Mutable holder for a nullable answer. */
private class FillAnswer { var fills: Boolean? = null }
