/*
 * Mutable holder for the clock row's height in pixels, zero until set.
 */
package app.friday.feature.home

class RoomMetrics {
    var clockRowHeightPx = 0
}
