/*
 * A single-method interface, so that keys can be written as lambdas.
 */
package app.friday.core.character

/**
 * A key's value, resolved from the hold and the slide distance in dp.
 */
fun interface ExitValue {
    fun at(hold: Float, slideDp: Float): Float
}
