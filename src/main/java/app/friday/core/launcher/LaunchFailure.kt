package app.friday.core.launcher

/** Why a reported start failed. */
enum class LaunchFailure {

    /**
     * The app could not be found.
     */
    NotFound,

    /**
     * The caller may not start it.
     */
    NotAllowed,
}
