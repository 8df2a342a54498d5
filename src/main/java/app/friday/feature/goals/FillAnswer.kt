package app.friday.feature.goals

/** Mutable holder for a nullable answer. */
internal class FillAnswer { var fills: Boolean? = null }
