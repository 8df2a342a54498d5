package app.friday.debug

import app.friday.core.auth.Session

/** What the harness screen renders. */
data class HarnessState(
    val busy: Boolean = false,
    val session: Session = Session.SignedOut,
    val tokenHint: String? = null,
    val message: String = "Nothing has run yet.",
)
