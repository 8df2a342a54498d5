/*
 * Declares a fixed set of six page values, including None.
 */
package app.friday.feature.settings

enum class BlockingPage {
    /**
     * Each constant's ordinal follows this order, so reordering changes ordinal values.
     */
    None, Disclosure, Notifications, RestrictedAccessibility, RestrictedNotifications, ReadOnly
}
