package app.friday.feature.focus.screen

import kotlin.ranges.coerceAtLeast

/**
 * A [label] shown from time [at] for a caught window, optionally tied to its package [pkg].
 */
data class Peek(val label: String, val at: Long, val pkg: String? = null) {

    /** Still within its showing time. */
    fun showing(now: Long, showMs: Long): Boolean = now >= at && now - at < showMs

    /** Milliseconds left until it lapses, never below zero. */
    fun leftMs(now: Long, showMs: Long): Long = (at + showMs - now).coerceAtLeast(0)

    /**
     * Does catching [caught] start the label again? Yes for a different package, or when this
     * one is no longer showing.
     */
    fun restartsFor(caught: String, now: Long, showMs: Long): Boolean =
        caught != pkg || !showing(now, showMs)

    /**
     * Prints only [at]; the label and package never appear in this string.
     */
    override fun toString(): String = "Peek(at=$at)"
}
