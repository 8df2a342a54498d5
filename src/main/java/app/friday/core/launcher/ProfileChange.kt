package app.friday.core.launcher

/** A user-profile lifecycle change. */
enum class ProfileChange { Added, Removed, Available, Unavailable, Unlocked }
