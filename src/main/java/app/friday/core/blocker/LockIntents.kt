package app.friday.core.blocker

/// The intent actions and extra that bring up the lock and focus covers in `MainActivity`.
object LockIntents {
    /// The blocked package the lock cover is shown for.
    const val EXTRA_PACKAGE = "blockedPackage"

    /**
     * Both actions go on intents that front() addresses to MainActivity by class name.
     */
    const val ACTION_SHOW_LOCK = "app.friday.SHOW_LOCK"
    const val ACTION_SHOW_FOCUS = "app.friday.SHOW_FOCUS"
}
