package app.friday.core.launcher

/** The outcome of a quiet-mode request for a work profile. */
enum class QuietModeResult {
    Requested,

    AwaitingCredential,

    OpenedSettings,

    Failed,
}
