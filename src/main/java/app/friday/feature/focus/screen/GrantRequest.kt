package app.friday.feature.focus.screen

import app.friday.core.focus.FocusSwitch

/** A request for the grant that one switch needs. */
data class GrantRequest(
    val switch: FocusSwitch,
    /** Whether a disclosure goes with the request. */
    val disclosure: Boolean,
)
