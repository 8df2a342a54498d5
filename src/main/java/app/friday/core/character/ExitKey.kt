/*
 * Pairs a time with a value, and the Float constructor wraps a constant.
 */
package app.friday.core.character

/**
 * A keyframe of an exit track: at [time] the track reaches [value].
 */
class ExitKey(val time: Float, val value: ExitValue) {
    constructor(time: Float, value: Float) : this(time, ExitValue { _, _ -> value })
}
