/*
 * Tells a focus screen whether it renders inside an activity or the cover.
 */
package app.friday.core.blocker

enum class FocusHost { Activity, Cover }
