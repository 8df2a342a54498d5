/*
 * Holds an integer starting point and a pop flag for one motion.
 */
package app.friday.feature.hub

data class ThingMotion(val from: Int, val pop: Boolean)
