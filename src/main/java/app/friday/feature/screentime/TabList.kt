/*
 * Wraps an ordered list of tab labels.
 */
package app.friday.feature.screentime

/**
 * Not a data class, so instances compare by reference.
 */
class TabList(val labels: List<String>)
