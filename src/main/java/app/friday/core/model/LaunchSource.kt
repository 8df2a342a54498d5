/*
 * Lists the places an app launch can come from.
 */
package app.friday.core.model

enum class LaunchSource { Dock, Drawer, Search, ScreenTime, Shortcut, Presence, Debug, Lock }
