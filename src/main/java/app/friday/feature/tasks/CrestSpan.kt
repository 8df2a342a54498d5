/*
 * Pairs two float values, a left position and a width.
 */
package app.friday.feature.tasks

class CrestSpan(val left: Float, val width: Float)
