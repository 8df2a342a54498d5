package app.friday.domain.blocker

/**
 * A standalone "1" followed by one of these plural nouns; a "1" that is part of a larger number
 * is left alone.
 */
private val OneOfMany = Regex("(?<![\\d.,])1 (minutes|opens|schedules|apps|hours|days)\\b")

/**
 * Turns phrases like "1 minutes" into "1 minute" by dropping the plural "s".
 */
fun String.singularizeOne(): String = OneOfMany.replace(this) { "1 ${it.groupValues[1].dropLast(1)}" }
