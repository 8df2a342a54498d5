package app.friday.core.data.work

/**
 * Why a sync is being run.
 *
 * [expedited] marks the reasons whose sync should be scheduled as expedited work.
 */
enum class SyncReason(val expedited: Boolean) {
    Dispatch(expedited = true),

    Visible(expedited = true),

    SignIn(expedited = true),

    /**
     * From here down reasons are not expedited; only the three above are.
     */
    Network(expedited = false),

    Event(expedited = false),

    Focus(expedited = false),
}
