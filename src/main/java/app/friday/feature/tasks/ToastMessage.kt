package app.friday.feature.tasks

import app.friday.domain.work.rules.RefusalKind

/**
 * The Screen's own words for a toast: not the use case's prose, never a
 * domain type. The view renders each case with its fixed copy.
 */
sealed interface ToastMessage {
    /** Names the refusal by its kind. */
    data class Refused(val kind: RefusalKind) : ToastMessage

    /** The undo did not land. */
    data object UndoFailed : ToastMessage

    /** Added. */
    data class Added(val title: String) : ToastMessage

    /** The row was moved to tomorrow. */
    data object MovedTomorrow : ToastMessage

    /** Saved — the title edit landed. */
    data class Saved(val title: String) : ToastMessage

    /** Done — the row was completed. */
    data class Done(val title: String) : ToastMessage

    /** Reopened — same shape as [Done] in the other direction. */
    data class Reopened(val title: String) : ToastMessage

    /** A title together with how many are done out of the count. */
    data class Count(val title: String, val done: Int, val count: Int) : ToastMessage

    /** "<T> deleted". */
    data class Deleted(val title: String) : ToastMessage

    /** A time-control attempt was refused; carries the message as built by the caller. */
    data class TimeRefused(val message: String) : ToastMessage

    /** A time-control attempt could not be made while offline. */
    data object TimeOffline : ToastMessage
}
