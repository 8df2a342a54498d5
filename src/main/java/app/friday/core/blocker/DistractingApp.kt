/*
 * Carries one offerable app's package, label, on-state and default.
 */
package app.friday.core.blocker

/**
 * on can differ from byDefault after user additions or removals.
 */
data class DistractingApp(
    val packageName: String,
    val label: String,
    val on: Boolean,
    val byDefault: Boolean,
)
