/*
 * Names two banner kinds, Offline and OverCap, for the talk feature.
 */
package app.friday.feature.talk

enum class Banner { Offline, OverCap }
