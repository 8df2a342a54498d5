/*
 * Holds a row's ring display state: two counts and three flags.
 */
package app.friday.feature.tasks

data class RingUi(val count: Int, val done: Int, val oneOff: Boolean, val complete: Boolean, val longPress: Boolean)
