package app.friday.feature.home

/** Where the way into settings sits: at the top, or with sign-in. */
enum class SettingsWayIn { Top, SignIn }
