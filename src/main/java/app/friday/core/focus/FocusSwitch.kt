package app.friday.core.focus

// The things a focus session can switch off.
enum class FocusSwitch { Apps, Notifications, Calls }
