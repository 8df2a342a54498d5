package app.friday.core.usage

/**
 * The kinds of usage events the app distinguishes.
 */
enum class UsageEventKind {
    /**
     * Only the Activity* kinds carry packageName and className; others leave them empty.
     */
    ActivityResumed,
    ActivityPaused,
    ActivityStopped,
    ScreenInteractive,
    ScreenNonInteractive,
    KeyguardShown,
    KeyguardHidden,
    DeviceShutdown,
    DeviceStartup,
}
