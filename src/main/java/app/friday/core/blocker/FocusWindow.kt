/*
 * Outcomes of FocusGate.window(), from passing through to covering the window.
 */
package app.friday.core.blocker

enum class FocusWindow { Pass, Own, Allowed, Recents, Cover }
