package app.friday.core.blocker

/// A package holding the call, with whether it provides the in-call UI and the car in-call UI.
data class InCallHolder(val packageName: String, val ui: Boolean, val carUi: Boolean)
