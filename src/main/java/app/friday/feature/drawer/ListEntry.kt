package app.friday.feature.drawer

/** One item in the drawer list. */
sealed interface ListEntry {
    val key: String

    data class Row(val app: DrawerApp, val showLetter: Boolean, val markStart: Int, val markEnd: Int) : ListEntry {
        /**
         * Row keys are the bare app id and the other kinds add a prefix, so one app's Row, Ask and
         * Prompt never share a key.
         */
        override val key get() = app.id
    }

    /** An "Ask" row for an app. */
    data class Ask(val app: DrawerApp) : ListEntry { override val key get() = "ask:${app.id}" }

    /** A prompt row for an app. */
    data class Prompt(val app: DrawerApp) : ListEntry { override val key get() = "prompt:${app.id}" }

    /** Empty state for a query with nothing to show. */
    data class None(val query: String) : ListEntry { override val key get() = "none" }
}
